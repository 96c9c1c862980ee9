/*
 * Builds the login dialog's content and runs login, the two register paths and the switch to
 * password retrieval. The constructor inflates the four pages, wires their buttons to onClick and
 * fills the fields from the first saved account; onClick then routes each tap to a page change or
 * to a validated HttpRequest. Replies come back through callbacks that use the static helpers
 * here, such as loginSucceeded, hideProgressAndShowError and the onXFinished methods, which clear
 * the matching in-flight flag. The static flags are shared by every instance: a new layout resets
 * isShowing and isCanceled, while isLoggingIn and loggedIn carry over.
 */
package com.dorrevik.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrevik.CallbackListener;
import com.dorrevik.R;
import com.dorrevik.android.base.http.ResponseCallback;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.net.HttpRequest;
import com.dorrevik.net.UrlBuilder;
import com.dorrevik.service.PollingService;
import com.dorrevik.to.UserTO;
import com.dorrevik.util.ServiceUtil;
import com.dorrevik.util.Util;
import com.dorrevik.widget.ClearTextWatcher;
import com.dorrevik.widget.common.LoadingDialog;
import com.dorrevik.widget.menu.BaseDialog;

import java.util.List;

/**
 * The login screen, with register and password retrieval.
 */
public class LoginLayout implements View.OnClickListener, DialogInterface.OnDismissListener {
	static String TAG = "LoginLayout";
	/**
	 * The constructor sets this true, and release() or the dialog's dismissal sets it false.
	 */
	public static boolean isShowing;
	public static boolean loggedIn;
	/**
	 * Because this is static, it blocks a login from any instance until loginSucceeded or stop()
	 * clears it.
	 */
	static boolean isLoggingIn;
	/**
	 * The constructor clears this and loginSucceeded sets it.
	 */
	static boolean isCanceled;

	Context context;
	CallbackListener callback;
	UserTO user;
	View loginButton;
	/** The phone register's own password, which may stay empty. */
	EditText passwordInput;
	TextView accountView;
	TextView passwordView;
	/** The account of the login fields: the last one logged in, or the one just registered. */
	String savedAccount;
	TextView countdownTime;
	/**
	 * Holds rootView, or BindAccountLayout's view while retrieval is open.
	 */
	final BaseDialog dialog;

	private View rootView;
	private View loginPage;
	private View selectPage;
	private View namePage;
	private View phonePage;
	private View currentPage;
	private View backView;
	private View errorLayer;
	private TextView errorMessage;
	private EditText nameInput;
	private EditText namePasswordInput;
	private EditText phoneInput;
	private EditText codeInput;
	/**
	 * Created on first use and reused after that.
	 */
	private LoadingDialog progress;
	/** The password retrieval, while it shows. */
	private BindAccountLayout bindLayout;
	// Each flag blocks a second request of its kind until its callback clears it.
	private boolean isRegistering;
	private boolean isSendingCode;

	/** A picked account (100007) fills the fields. */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Any other message code is ignored; for 100007, msg.obj must be a UserTO.
			if (msg.what == 100007) {
				UserTO picked = (UserTO) msg.obj;
				accountView.setText(picked.userName);
				passwordView.setText(picked.password);
			}
		}
	};

	public LoginLayout(Activity activity, BaseDialog dialog, CallbackListener callback) {
		this.context = activity;
		this.dialog = dialog;
		this.callback = callback;
		isShowing = true;
		isCanceled = false;
		rootView = LayoutInflater.from(activity).inflate(R.layout.dcn_login_main, null);
		loginPage = rootView.findViewById(R.id.dcn_content_login);
		selectPage = rootView.findViewById(R.id.dcn_content_select_register_method);
		namePage = rootView.findViewById(R.id.dcn_content_register_by_name);
		phonePage = rootView.findViewById(R.id.dcn_content_register_by_phone);
		currentPage = loginPage;
		errorLayer = rootView.findViewById(R.id.dcn_error_layer);
		errorMessage = (TextView) rootView.findViewById(R.id.dcn_error_message);
		backView = listen(rootView, R.id.dcn_back);
		// The login page starts visible, so the back arrow starts hidden; showPage shows it on
		// every other page.
		backView.setVisibility(View.GONE);
		listen(rootView, R.id.dcn_exit);
		listen(rootView, R.id.dcn_error_exit);

		accountView = input(loginPage, R.id.dcn_name, R.id.dcn_delete_name);
		passwordView = (TextView) loginPage.findViewById(R.id.dcn_password);
		loginButton = listen(loginPage, R.id.dcn_login);
		listen(loginPage, R.id.dcn_select_name);
		listen(loginPage, R.id.dcn_register);
		listen(loginPage, R.id.dcn_forget_password);
		listen(selectPage, R.id.dcn_phone_register);
		listen(selectPage, R.id.dcn_name_register);
		listen(selectPage, R.id.dcn_back_to_login);
		nameInput = input(namePage, R.id.dcn_name, R.id.dcn_delete_name);
		namePasswordInput = input(namePage, R.id.dcn_password_et, R.id.dcn_delete_password);
		listen(namePage, R.id.dcn_complete);
		phoneInput = input(phonePage, R.id.dcn_phone_number, R.id.dcn_delete_phone_number);
		// Unlike the other fields, the code field gets no delete-button watcher.
		codeInput = (EditText) phonePage.findViewById(R.id.dcn_code);
		passwordInput = input(phonePage, R.id.dcn_password_et, R.id.dcn_delete_password);
		// The get-password button also serves as the countdown's text view.
		countdownTime = (TextView) listen(phonePage, R.id.dcn_get_password);
		listen(phonePage, R.id.register);
		listen(phonePage, R.id.dcn_register_by_name);

		dialog.setCheckListener(new LoginLayoutCheck(this));
		dialog.setOnCancelListener(new LoginCancelListener(this, activity));
		// Routes the dialog's dismissal to onDismiss below.
		dialog.setOnDismissCallback(this);
		// The last account logged in fills the fields.
		List accounts = DatabaseUtil.getInstance(context).getAccounts();
		// With no saved account, savedAccount stays null and autoLogin does nothing.
		if (!accounts.isEmpty()) {
			UserTO last = (UserTO) accounts.get(0);
			savedAccount = last.userName;
			accountView.setText(last.userName);
			passwordView.setText(last.password);
		}
	}

	private View listen(View page, int id) {
		View view = page.findViewById(id);
		view.setOnClickListener(this);
		return view;
	}

	/**
	 * BindAccountLayout uses this helper too; the delete view is looked up on the same page as the
	 * field.
	 */
	static EditText input(View page, int id, int deleteId) {
		EditText input = (EditText) page.findViewById(id);
		input.addTextChangedListener(new ClearTextWatcher(input, page.findViewById(deleteId)));
		return input;
	}

	public View getView() {
		return rootView;
	}

	/**
	 * Logs the last account in, when its password is saved.
	 */
	public void autoLogin() {
		if (!TextUtils.isEmpty(savedAccount) && passwordView.length() > 0) {
			// Uses savedAccount rather than the field text, so an edited account field does not
			// change which account logs in.
			login(savedAccount, passwordView.getText().toString(), true);
		}
	}

	public void stop() {
		hideProgress();
		// Clearing the static flag lets a later login go out, whatever reply is still pending.
		isLoggingIn = false;
	}

	public void release() {
		isShowing = false;
	}

	@Override
	public void onDismiss(DialogInterface d) {
		hideProgress();
		if (bindLayout != null) {
			bindLayout.hideProgress();
		}
		isShowing = false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.dcn_login) {
			// The account is trimmed but the password is not.
			login(accountView.getText().toString().trim(), passwordView.getText().toString(), false);
		} else if (id == R.id.dcn_select_name) {
			// The picker reports its choice back through the handler as message 100007.
			new AccountSelectDialog(context, R.style.dcn_dialog_login, handler).show();
		} else if (id == R.id.dcn_register) {
			showPage(selectPage);
		} else if (id == R.id.dcn_phone_register) {
			showPage(phonePage);
		} else if (id == R.id.dcn_name_register || id == R.id.dcn_register_by_name) {
			showPage(namePage);
		} else if (id == R.id.dcn_back || id == R.id.dcn_back_to_login) {
			showLoginPage();
		} else if (id == R.id.dcn_forget_password) {
			// A fresh retrieval layout is made on each tap, so its fields start empty; its view
			// replaces this one as the dialog content until showLoginPage.
			bindLayout = new BindAccountLayout(this);
			dialog.setContentView(bindLayout.getView());
		} else if (id == R.id.dcn_exit) {
			dialog.cancel();
		} else if (id == R.id.dcn_error_exit) {
			errorLayer.setVisibility(View.GONE);
		} else if (id == R.id.dcn_complete) {
			registerByName();
		} else if (id == R.id.dcn_get_password) {
			sendCode();
		} else if (id == R.id.register) {
			registerByPhone();
		}
	}

	/**
	 * Sends the login once both fields are filled; isFast marks the auto-login of a saved account.
	 */
	void login(String account, String password, boolean isFast) {
		// A second login during a pending one returns with no error shown.
		if (isLoggingIn) {
			return;
		}
		if (TextUtils.isEmpty(account)) {
			showError(context.getString(R.string.dcn_no_name_warning));
		} else if (TextUtils.isEmpty(password)) {
			showError(context.getString(R.string.dcn_no_password_warning));
		} else {
			isLoggingIn = true;
			// An earlier error is cleared before the request starts.
			errorLayer.setVisibility(View.GONE);
			loginButton.setVisibility(View.INVISIBLE);
			showProgress(R.string.dcn_loading_progress);
			// The account and isFast travel with the request to the reply through LoginDispatcher.
			new HttpRequest(UrlBuilder.buildLoginUri(account, password), new LoginDispatcher(this, account, isFast)).execute();
		}
	}

	private void registerByName() {
		String name = nameInput.getText().toString().trim();
		String password = namePasswordInput.getText().toString();
		// The name is checked before the password, so only the first failing rule is shown.
		int warning = checkName(name);
		if (warning == 0) {
			warning = checkPassword(password);
		}
		if (warning != 0) {
			showError(context.getString(warning));
		} else if (!isRegistering) {
			isRegistering = true;
			showProgress(R.string.dcn_registering_progress);
			new HttpRequest(UrlBuilder.buildRegisterUri(name, password), new RegisterCallback(this, name)).execute();
		}
	}

	private void sendCode() {
		String phone = phoneInput.getText().toString().trim();
		int warning = checkPhone(phone);
		if (warning != 0) {
			showError(context.getString(warning));
		} else if (!isSendingCode) {
			isSendingCode = true;
			showProgress(R.string.dcn_sending_code_progress);
			new HttpRequest(UrlBuilder.buildRegisterCodeUri(phone), new SendCodeResultCallback(this)).execute();
		}
	}

	/**
	 * A password typed here is the user's own (ProfileRegisterCallback); without one the server
	 * makes one and sends it back (RegisterMessageCallback).
	 */
	private void registerByPhone() {
		String phone = phoneInput.getText().toString().trim();
		String code = codeInput.getText().toString().trim();
		String password = passwordInput.getText().toString();
		int warning = checkPhone(phone);
		// Checks run in order: the phone, then the code, then the optional password. For example,
		// a valid phone and code with "ab" as the password fail on password length.
		if (warning == 0 && code.length() == 0) {
			warning = R.string.dcn_no_code_warning;
		}
		if (warning == 0 && password.length() > 0) {
			warning = checkPassword(password);
		}
		if (warning != 0) {
			showError(context.getString(warning));
		} else if (!isRegistering) {
			isRegistering = true;
			showProgress(R.string.dcn_registering_progress);
			// An empty password field means the password parameter is sent as null.
			boolean own = password.length() > 0;
			Uri uri = UrlBuilder.buildPhoneRegisterUri(phone, code, own ? password : null);
			ResponseCallback result = own ? new ProfileRegisterCallback(this) : new RegisterMessageCallback(this, phone);
			new HttpRequest(uri, result).execute();
		}
	}

	/** The warning's string id, or 0: 6 to 16 letters, digits or underscores, a letter first. */
	private static int checkName(String name) {
		// For example, "abc12" fails on length, "1abcdef" on the first character, and "abc-def" on
		// the \w rule. A 17-character name also fails the \w rule, since the first length check
		// only bounds it from below.
		if (name.length() == 0) {
			return R.string.dcn_no_name_warning;
		} else if (name.length() < 6) {
			return R.string.dcn_name_too_short_warning;
		} else if (!name.matches("[A-Za-z].*")) {
			return R.string.dcn_name_start_with_char_warning;
		} else if (!name.matches("\\w{6,16}")) {
			return R.string.dcn_name_char_num_warning;
		}
		return 0;
	}

	/** The warning's string id, or 0: 6 to 16 letters or digits. */
	static int checkPassword(String password) {
		if (password.length() == 0) {
			return R.string.dcn_no_password_warning;
		} else if (password.length() < 6 || password.length() > 16) {
			return R.string.dcn_password_length_warning;
		} else if (!password.matches("[A-Za-z0-9]+")) {
			return R.string.dcn_password_wrong_char_warning;
		}
		return 0;
	}

	static int checkPhone(String phone) {
		if (phone.length() == 0) {
			return R.string.dcn_no_phone_num_warning;
		}
		// An empty phone gets its own warning, and anything else is judged by Util.isPhone.
		return Util.isPhone(phone) ? 0 : R.string.dcn_wrong_phone_num_warning;
	}

	private void showPage(View page) {
		loginPage.setVisibility(View.GONE);
		selectPage.setVisibility(View.GONE);
		namePage.setVisibility(View.GONE);
		phonePage.setVisibility(View.GONE);
		page.setVisibility(View.VISIBLE);
		currentPage = page;
		backView.setVisibility(page == loginPage ? View.GONE : View.VISIBLE);
		errorLayer.setVisibility(View.GONE);
	}

	/** Back from a register or retrieval page. */
	void showLoginPage() {
		// Leaving retrieval drops its layout and makes the login root the dialog content again.
		if (bindLayout != null) {
			bindLayout = null;
			dialog.setContentView(rootView);
		}
		showPage(loginPage);
	}

	void showProgress(int message) {
		if (progress == null) {
			progress = new LoadingDialog(context);
		}
		progress.setMessage(context.getString(message));
		progress.show();
	}

	void hideProgress() {
		// Does nothing when no progress dialog was created or it is already hidden.
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
	}

	void showError(String message) {
		errorMessage.setText(message);
		errorLayer.setVisibility(View.VISIBLE);
	}

	/** Back on the login page, logs in with the account and password given. */
	void loginWith(String account, String password) {
		// Showing the login page first also leaves retrieval, so the fields filled next are the
		// visible ones.
		showLoginPage();
		accountView.setText(account);
		passwordView.setText(password);
		// Goes through login(), so a login already in flight still blocks this one.
		login(account, password, false);
	}

	/**
	 * Login done: saves the user, starts message polling, closes the dialog and tells the caller.
	 */
	static void loginSucceeded(LoginLayout layout, UserTO user) {
		layout.hideProgress();
		// The password saved is the field's text, not a value from the reply.
		user.password = layout.passwordView.getText().toString();
		Util.saveUser(layout.context, user);
		DatabaseUtil.getInstance(layout.context).saveUser(user);
		Util.sharedPreferencesSave("key_sp_current_user_id", String.valueOf(user.mid), layout.context);
		loggedIn = true;
		isLoggingIn = false;
		// The dialog closes logged in: no cancel is reported any more.
		isCanceled = true;
		// Message polling is started as a repeating alarm.
		ServiceUtil.startRepeatingAlarm(layout.context, PollingService.class, PollingService.ACTION_POLLING);
		Util.showToast(layout.context, user.userName + layout.context.getString(R.string.dcn_login_welcom));
		layout.dialog.dismiss();
		// The caller receives mid, username, nickname and token under the dj_ keys; with no
		// callback, the login still completes.
		if (layout.callback != null) {
			Bundle bundle = new Bundle();
			bundle.putString("dj_mid", String.valueOf(user.mid));
			bundle.putString("dj_username", user.userName);
			bundle.putString("dj_nickname", user.nickName);
			bundle.putString("dj_token", user.token);
			layout.callback.onLoginSuccess(bundle);
		}
	}

	/** Hides the progress and shows the message. */
	static void hideProgressAndShowError(LoginLayout layout, String message) {
		layout.hideProgress();
		layout.showError(message);
	}

	/**
	 * Back: a register or retrieval page returns to the login page and keeps the dialog open.
	 */
	static boolean handleBack(LoginLayout layout) {
		if (layout.bindLayout != null) {
			layout.bindLayout.back();
		} else if (layout.currentPage != layout.loginPage) {
			layout.showLoginPage();
		} else {
			// Only on the plain login page is back left to the dialog; any register or retrieval
			// page consumes it.
			return false;
		}
		return true;
	}

	/** A register request is over. */
	static void onRegisterFinished(LoginLayout layout) {
		layout.isRegistering = false;
	}

	/** A send-code request is over. */
	static void onSendCodeFinished(LoginLayout layout) {
		layout.isSendingCode = false;
	}
}
