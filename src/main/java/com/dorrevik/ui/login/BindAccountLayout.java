/*
 * Runs password retrieval inside the login dialog. The account page sends an account check, the
 * method pages check an SMS code or a security answer, the new-password page sends the reset, and
 * the completion page logs in through LoginLayout. Each network step shows LoginLayout's progress
 * dialog and starts an HttpRequest whose callback reaches back through the package-visible fields
 * and static helpers here. userTO must be filled before a method page, the reset or the finish
 * button is used, since those read its mid, question, userName and password without a null check.
 * showLayout keeps one page visible and records it for back().
 */
package com.dorrevik.ui.login;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrevik.CallbackListener;
import com.dorrevik.R;
import com.dorrevik.net.HttpRequest;
import com.dorrevik.net.UrlBuilder;
import com.dorrevik.to.UserTO;

/**
 * The password-retrieval pages: the account, then its phone's SMS code or its security answer,
 * then the new password.
 */
final class BindAccountLayout implements View.OnClickListener {
	Context context;
	CallbackListener callback;
	/** The checked account; its password is the new one once reset. */
	UserTO userTO;
	/** The account has both a phone and a question, so the method page comes first. */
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
	/** A bound phone counts 2, a security question 1. */
	int profileScore;

	private final LoginLayout loginLayout;
	private final View rootView;
	private final View accountLayout;
	private View currentLayout;
	private final View errorLayer;
	private final TextView errorMessage;
	private final View helpLayout;
	private final EditText accountInput;
	private final EditText phoneInput;
	private final EditText codeInput;
	private final EditText answerInput;
	private final EditText newPasswordInput;
	private final EditText againInput;
	// Each flag blocks a second request of its kind until its callback clears it.
	private boolean isChecking;
	private boolean isSendingCode;
	private boolean isResetting;

	BindAccountLayout(LoginLayout loginLayout) {
		this.loginLayout = loginLayout;
		context = loginLayout.context;
		callback = loginLayout.callback;
		// Inflated with no parent; the view joins the window only when LoginLayout sets it as the
		// dialog content.
		rootView = LayoutInflater.from(context).inflate(R.layout.dcn_retrieve_password_main, null);
		accountLayout = rootView.findViewById(R.id.dcn_input_account);
		accountErrorLayout = rootView.findViewById(R.id.dcn_no_verify);
		bothLayout = rootView.findViewById(R.id.dcn_select_method);
		memberNumLayout = rootView.findViewById(R.id.dcn_method_phone);
		questionLayout = rootView.findViewById(R.id.dcn_method_question);
		successLayout = rootView.findViewById(R.id.dcn_password_again);
		resetPage = rootView.findViewById(R.id.dcn_complete);
		// Retrieval starts on the account page, and back() reads currentLayout to choose where to
		// go.
		currentLayout = accountLayout;
		errorLayer = rootView.findViewById(R.id.dcn_error_layer);
		errorMessage = (TextView) rootView.findViewById(R.id.dcn_error_message);
		helpLayout = rootView.findViewById(R.id.dcn_security_notice_text);
		listen(rootView, R.id.dcn_back);
		listen(rootView, R.id.dcn_exit);
		listen(rootView, R.id.dcn_error_exit);

		accountInput = LoginLayout.input(accountLayout, R.id.dcn_name, R.id.dcn_delete);
		listen(accountLayout, R.id.dcn_next_step);
		messageText = (TextView) accountErrorLayout.findViewById(R.id.dcn_notice_text);
		listen(bothLayout, R.id.dcn_by_phone);
		listen(bothLayout, R.id.dcn_by_question);
		phoneInput = LoginLayout.input(memberNumLayout, R.id.dcn_phone_number_et, R.id.dcn_delete_phone_number);
		codeInput = LoginLayout.input(memberNumLayout, R.id.dcn_code_et, R.id.dcn_delete_code);
		// The get-code button also serves as the countdown's text view.
		countdownTime = (TextView) listen(memberNumLayout, R.id.dcn_get_code);
		listen(memberNumLayout, R.id.dcn_phone_next_step);
		questionText = (TextView) questionLayout.findViewById(R.id.dcn_ask);
		answerInput = LoginLayout.input(questionLayout, R.id.dcn_answer, R.id.dcn_delete_answer);
		listen(questionLayout, R.id.dcn_question_next_step);
		newPasswordInput = LoginLayout.input(successLayout, R.id.dcn_new_password, R.id.dcn_delete_new_password);
		againInput = LoginLayout.input(successLayout, R.id.dcn_enter_password_again, R.id.dcn_delete_password_again);
		listen(successLayout, R.id.dcn_confirm_button);
		userNameText = (TextView) resetPage.findViewById(R.id.dcn_user_name_text);
		passwordText = (TextView) resetPage.findViewById(R.id.dcn_password);
		bindText = (TextView) resetPage.findViewById(R.id.dcn_binding_phone_number_text);
		listen(resetPage, R.id.dcn_finish);
	}

	private View listen(View page, int id) {
		View view = page.findViewById(id);
		view.setOnClickListener(this);
		return view;
	}

	View getView() {
		return rootView;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.dcn_next_step) {
			checkAccount();
		} else if (id == R.id.dcn_by_phone) {
			showLayout(memberNumLayout);
		} else if (id == R.id.dcn_by_question) {
			// The question text is copied in only when this page is chosen, so it always reflects
			// the currently checked account.
			questionText.setText(userTO.question);
			showLayout(questionLayout);
		} else if (id == R.id.dcn_get_code) {
			sendCode();
		} else if (id == R.id.dcn_phone_next_step) {
			// The code path passes a null answer and the question path a null code, so the request
			// carries only the value that was typed.
			check(null, codeInput.getText().toString().trim(), R.string.dcn_no_code_warning);
		} else if (id == R.id.dcn_question_next_step) {
			check(answerInput.getText().toString().trim(), null, R.string.dcn_no_answer_warning);
		} else if (id == R.id.dcn_confirm_button) {
			resetPassword();
		} else if (id == R.id.dcn_finish) {
			// Per its field, userTO holds the new password once reset, so this logs in with that
			// password.
			loginLayout.loginWith(userTO.userName, userTO.password);
		} else if (id == R.id.dcn_back) {
			back();
		} else if (id == R.id.dcn_exit) {
			// Exit cancels the whole login dialog, not only this page.
			loginLayout.dialog.cancel();
		} else if (id == R.id.dcn_error_exit) {
			errorLayer.setVisibility(View.GONE);
		}
	}

	/**
	 * A method page goes back to the method choice when the account has both; any other page
	 * returns to the login page.
	 */
	void back() {
		// The method choice page sits between the check and a method page only when hasQuestion is
		// set; otherwise back leaves retrieval entirely.
		if (hasQuestion && (currentLayout == memberNumLayout || currentLayout == questionLayout)) {
			showLayout(bothLayout);
		} else {
			// showLoginPage also drops this layout and puts the login view back as the dialog
			// content.
			loginLayout.showLoginPage();
		}
	}

	private void checkAccount() {
		String account = accountInput.getText().toString().trim();
		// The account is trimmed, so a blank or all-space entry is rejected before any request.
		if (account.length() == 0) {
			showError(context.getString(R.string.dcn_no_name_warning));
			return;
		}
		// The score is cleared before the request, so no score from an earlier account survives a
		// new check.
		profileScore = 0;
		showProgress(R.string.dcn_check_account_progress);
		new HttpRequest(UrlBuilder.buildAccountCheckUri(account), new AccountCheckCallback(this, account)).execute();
	}

	private void sendCode() {
		String phone = phoneInput.getText().toString().trim();
		int warning = LoginLayout.checkPhone(phone);
		if (warning != 0) {
			showError(context.getString(warning));
		} else if (!isSendingCode) {
			isSendingCode = true;
			showProgress(R.string.dcn_sending_code_progress);
			// The code request is tied to the checked account's mid as well as to the typed phone.
			new HttpRequest(UrlBuilder.buildSendCodeUri(userTO.mid, phone), new SendCodeCallback(this)).execute();
		}
	}

	/** Checks the SMS code or the security answer; the other one is null. */
	private void check(String answer, String code, int emptyWarning) {
		// One of the two is always null here, so this is true only when the typed value is empty.
		if (TextUtils.isEmpty(answer) && TextUtils.isEmpty(code)) {
			showError(context.getString(emptyWarning));
		} else if (!isChecking) {
			isChecking = true;
			showProgress(R.string.dcn_checking_answer_progress);
			new HttpRequest(UrlBuilder.buildCheckUri(userTO.mid, answer, code), new SecurityAnswerCallback(this)).execute();
		}
	}

	private void resetPassword() {
		String password = newPasswordInput.getText().toString();
		String again = againInput.getText().toString();
		// Checks stop at the first warning: an empty new password, then its format, then an empty
		// repeat, then a mismatch. For example, "abc123" with a repeat of "abc124" gives the
		// mismatch warning. Neither field is trimmed, so spaces count.
		int warning = password.length() == 0 ? R.string.dcn_no_new_password_warning : LoginLayout.checkPassword(password);
		if (warning == 0 && again.length() == 0) {
			warning = R.string.dcn_no_repeat_new_password_warning;
		} else if (warning == 0 && !again.equals(password)) {
			warning = R.string.dcn_repeat_new_password_warning;
		}
		if (warning != 0) {
			showError(context.getString(warning));
		} else if (!isResetting) {
			isResetting = true;
			showProgress(R.string.dcn_resetting_progress);
			// The new password goes to the callback as well as into the request.
			new HttpRequest(UrlBuilder.buildResetPasswordUri(userTO.mid, password), new ResetPasswordCallback(this, password)).execute();
		}
	}

	/** The login screen's loading dialog serves these pages too. */
	private void showProgress(int message) {
		loginLayout.showProgress(message);
	}

	void hideProgress() {
		loginLayout.hideProgress();
	}

	void showError(String message) {
		errorMessage.setText(message);
		errorLayer.setVisibility(View.VISIBLE);
	}

	void showLayout(View layout) {
		// Hiding every page before showing one keeps exactly one page visible, and each page
		// change also clears the error overlay.
		accountLayout.setVisibility(View.GONE);
		accountErrorLayout.setVisibility(View.GONE);
		bothLayout.setVisibility(View.GONE);
		memberNumLayout.setVisibility(View.GONE);
		questionLayout.setVisibility(View.GONE);
		successLayout.setVisibility(View.GONE);
		resetPage.setVisibility(View.GONE);
		layout.setVisibility(View.VISIBLE);
		currentLayout = layout;
		errorLayer.setVisibility(View.GONE);
	}

	/** Rates the checked account's recovery data. */
	void requestForUserProfileScore() {
		// A phone counts 2 and a question 1: both give 3, a phone only gives 2, a question only
		// gives 1, and neither gives 0.
		profileScore = (TextUtils.isEmpty(userTO.memberNum) ? 0 : 2) + (TextUtils.isEmpty(userTO.question) ? 0 : 1);
	}

	/** The tip to bind a phone shows while the checked account can be verified by its question only. */
	void updateHelpLayoutVisibility() {
		// Only a score of exactly 1 shows the tip; for example, a phone plus a question (3) hides
		// it.
		helpLayout.setVisibility(profileScore == 1 ? View.VISIBLE : View.GONE);
	}

	/**
	 * These static helpers let the request callbacks reach private state.
	 */
	static void showErrorMessage(BindAccountLayout layout, String message) {
		layout.showError(message);
	}

	/** A reset request is over. */
	static void onResetFinished(BindAccountLayout layout) {
		// If this is not called when the request ends, later confirm taps are ignored without
		// notice.
		layout.isResetting = false;
	}

	/** A check request is over. */
	static void onCheckFinished(BindAccountLayout layout) {
		layout.isChecking = false;
	}

	/** A send-code request is over. */
	static void onSendCodeFinished(BindAccountLayout layout) {
		layout.isSendingCode = false;
	}
}
