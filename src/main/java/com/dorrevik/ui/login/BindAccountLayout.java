package com.dorrevik.ui.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorrevik.CallbackListener;
import com.dorrevik.R;
import com.dorrevik.to.UserTO;

/**
 * The password-retrieval pages.
 */
final class BindAccountLayout {
	Context context;
	CallbackListener callback;
	UserTO userInfo;
	UserTO userTO;
	boolean hasQuestion;
	View successLayout;
	View accountErrorLayout;
	View bothLayout;
	View memberNumLayout;
	View questionLayout;
	View resetPage;
	TextView messageText;
	TextView questionText;
	TextView userNameText;
	TextView passwordText;
	TextView bindText;
	TextView countdownTime;
	private final View rootView;

	BindAccountLayout(LoginLayout loginLayout) {
		context = loginLayout.context;
		callback = loginLayout.callback;
		rootView = LayoutInflater.from(context).inflate(R.layout.dcn_retrieve_password_main, null);
	}

	View getView() {
		return rootView;
	}

	void hideProgress() {
	}

	void dismissProgress() {
	}

	void showError(String message) {
	}

	void showLayout(View layout) {
	}

	void showPage(View page) {
	}

	void requestForUserProfileScore() {
	}

	void updateHelpLayoutVisibility() {
	}

	static void showErrorMessage(BindAccountLayout layout, String message) {
	}

	static void onResetFinished(BindAccountLayout layout) {
	}

	static void access$3400(BindAccountLayout layout) {
	}

	static void access$3600(BindAccountLayout layout) {
	}
}
