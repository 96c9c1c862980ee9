package com.dorrevik.ui.login;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrevik.CallbackListener;
import com.dorrevik.to.UserTO;
import com.dorrevik.widget.menu.BaseDialog;

/**
 * The login screen, with register and password retrieval.
 */
public class LoginLayout {
	static String TAG = "LoginLayout";
	public static boolean isShowing;
	public static boolean loggedIn;
	static boolean isLoggingIn;
	static boolean isCanceled;

	Context context;
	CallbackListener callback;
	UserTO user;
	View loginButton;
	EditText passwordInput;
	TextView accountView;
	TextView passwordView;
	String savedAccount;
	TextView countdownTime;
	private View rootView;
	private BaseDialog dialog;

	public LoginLayout(Activity activity, BaseDialog dialog, CallbackListener callback) {
		this.context = activity;
		this.dialog = dialog;
		this.callback = callback;
		this.rootView = new View(activity);
	}

	public View getView() {
		return rootView;
	}

	public void autoLogin() {
	}

	public void stop() {
	}

	public void release() {
	}

	void hideProgress() {
	}

	void showError(String message) {
	}

	static void access$700(LoginLayout layout, UserTO user) {
	}

	static void access$1100(LoginLayout layout, String message) {
	}

	static boolean access$2100(LoginLayout layout) {
		return false;
	}

	static void access$2600(LoginLayout layout) {
	}

	static void access$2800(LoginLayout layout) {
	}
}
