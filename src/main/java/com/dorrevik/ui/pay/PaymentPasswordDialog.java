/*
 * Sets or removes the account's payment password. With no password set, it opens on the
 * new-password page. Otherwise it first shows a condition page offering phone or security-question
 * verification, each opening a PaymentCheckDialog that posts to passwordHandler. When that check
 * passes, PasswordHandlerCallback receives the message and calls switchView to reveal the password
 * page. submitPassword validates both entries and sends either the password or, for removal, an
 * empty one through HttpRequest with a SetPasswordCallback, and passwordChecking blocks repeat
 * submissions.
 */
package com.dorrevik.ui.pay;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Handler;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorrevik.CallbackListener;
import com.dorrevik.R;
import com.dorrevik.net.HttpRequest;
import com.dorrevik.net.UrlBuilder;
import com.dorrevik.to.UserTO;
import com.dorrevik.util.Util;
import com.dorrevik.widget.ClearTextWatcher;
import com.dorrevik.widget.SlipSwitch;
import com.dorrevik.widget.SlipSwitchListener;
import com.dorrevik.widget.common.LoadingDialog;

public final class PaymentPasswordDialog extends Dialog implements View.OnClickListener, SlipSwitchListener {

	// 是否取消进度条
	public static boolean suppressProgress = false;

	// 设置支付密码/确认支付密码/取消支付密码相关标示
	boolean passwordChecking = false;
	/**
	 * passwordChecking blocks a second submitPassword while set; removingPassword marks the
	 * current request as a removal and picks which toast is shown.
	 */
	boolean removingPassword = false;

	private LayoutInflater inflater;

	/** 对话框处理结果的回调，用来提示密码设置结果等消息 */
	CallbackListener callback;

	/** 重置支付密码的根布局 */
	private View rootView;

	/** 重置支付密码头部返回键 */
	private LinearLayout backView;

	/** 输入框输入的新密码/确认密码 */
	private EditText passwordEdit;
	private EditText repeatPasswordEdit;

	/** 密码密保页面 */
	private View conditionView;
	/**
	 * Package-visible so PasswordHandlerCallback can switch to it.
	 */
	View passwordView;
	/**
	 * The two verification options on the condition page; the constructor may hide one, depending
	 * on what the account has set up.
	 */
	private RelativeLayout phoneCheckItem;
	private RelativeLayout questionCheckItem;

	/** 密码提交按钮 */
	private Button okButton;

	/** 是否显示密码 */
	private SlipSwitch passwordSwitch;

	/** 进度条 */
	private LoadingDialog progressDialog;

	/** 持有对象 */
	Activity activity;
	Handler handler;

	/** 密码密保问题/手机验证相关页面视图 */
	private View currentView;

	/** 支付信息 */
	UserTO accountInfo;

	/**
	 * Passed to each PaymentCheckDialog, so its success message returns to this dialog.
	 */
	private Handler passwordHandler;

	/**
	 * 创建对象
	 * 
	 * @param activity
	 * @param handler
	 * @param callback
	 */
	public PaymentPasswordDialog(Activity activity, int theme, CallbackListener callback, UserTO accountInfo, Handler handler) {
		super(activity, theme);
		this.activity = activity;
		this.handler = handler;
		this.accountInfo = accountInfo;
		this.callback = callback;

		inflater = LayoutInflater.from(this.activity);
		rootView = inflater.inflate(R.layout.dcn_set_payment_ps_main, null);
		setContentView(rootView);

		// 初始化响应事件
		backView = (LinearLayout) rootView.findViewById(R.id.dcn_set_payment_ps_back);
		backView.setOnClickListener(this);
		passwordEdit = (EditText) rootView.findViewById(R.id.dcn_enter_password_et);
		SpannableString spannable = new SpannableString(this.activity.getString(R.string.dcn_enter_payment));
		// Characters from index 6 of this hint to its end are drawn at 80% size; the repeat hint
		// below uses index 8.
		spannable.setSpan(new RelativeSizeSpan(0.8f), 6, spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		passwordEdit.setHint(spannable);

		passwordEdit.addTextChangedListener(new ClearTextWatcher(passwordEdit, findViewById(R.id.dcn_delete_password)));
		repeatPasswordEdit = (EditText) rootView.findViewById(R.id.dcn_enter_repeat_password_et);
		spannable = new SpannableString(this.activity.getString(R.string.dcn_enter_payment_again));
		spannable.setSpan(new RelativeSizeSpan(0.8f), 8, spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		repeatPasswordEdit.setHint(spannable);
		repeatPasswordEdit.addTextChangedListener(new ClearTextWatcher(repeatPasswordEdit, findViewById(R.id.dcn_delete_repeat_password)));
		repeatPasswordEdit.setOnEditorActionListener(new RepeatPasswordEditorActionListener(this));
		conditionView = rootView.findViewById(R.id.dcn_payment_condition);
		passwordView = rootView.findViewById(R.id.dcn_payment_password);

		phoneCheckItem = (RelativeLayout) rootView.findViewById(R.id.dcn_use_phone_check);
		phoneCheckItem.setOnClickListener(this);
		questionCheckItem = (RelativeLayout) rootView.findViewById(R.id.dcn_use_question_check);
		questionCheckItem.setOnClickListener(this);

		okButton = (Button) rootView.findViewById(R.id.dcn_set_payment_ok);
		okButton.setOnClickListener(this);

		passwordSwitch = (SlipSwitch) rootView.findViewById(R.id.dcn_password_switch);
		passwordSwitch.setOnSwitchListener(this);

		// 默认展现界面
		currentView = conditionView;
		// currentView starts as conditionView, so switchView(conditionView) changes nothing, while
		// switchView(passwordView) hides the condition page.
		if (!accountInfo.isPayPassword) {
			// 展现出设置新的支付密码页面
			switchView(passwordView);

		} else {
			// 展现出密码密保选项卡
			switchView(conditionView);
			// Example: with a password and question set but no bound mobile, the phone item is
			// hidden; with both set, both items stay; with neither set, a toast appears and both
			// items remain visible.
			if (TextUtils.isEmpty(accountInfo.question) || !accountInfo.isBindMobile) {
				// 显示密码为手机验证
				if (accountInfo.isBindMobile) {
					questionCheckItem.setVisibility(View.GONE);
				} else if (!TextUtils.isEmpty(accountInfo.question)) {
					// 显示密码为问题验证
					phoneCheckItem.setVisibility(View.GONE);
				} else {
					Util.showToast(this.activity, this.activity.getString(R.string.dcn_need_set_question_or_bind_pnone));
				}
			}
		}

		initHandler();
	}

	/**
	 * Repeats the constructor's choice of page and options from the current accountInfo values.
	 */
	private void refreshPaymentView() {
		if (!accountInfo.isPayPassword) {
			// 展现出设置新的支付密码页面
			switchView(passwordView);

		} else {
			// 展现出密码密保选项卡
			switchView(conditionView);
			if (TextUtils.isEmpty(accountInfo.question) || !accountInfo.isBindMobile) {
				// 显示密码为手机验证
				if (accountInfo.isBindMobile) {
					questionCheckItem.setVisibility(View.GONE);
				} else if (!TextUtils.isEmpty(accountInfo.question)) {
					// 显示密码为问题验证
					phoneCheckItem.setVisibility(View.GONE);
				} else {
					Util.showToast(this.activity, this.activity.getString(R.string.dcn_need_set_question_or_bind_pnone));
				}
			}
		}
	}

	/**
	 * 加载显示进度条
	 * 
	 * @param content
	 */
	private void showProgress(String content) {
		// suppressProgress is static, so one setting applies to every instance; while it is true,
		// no progress dialog is created or shown.
		if (suppressProgress) {
			return;
		}
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(activity);
		}
		progressDialog.setMessage(content);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * 处理密码/密保/手机验证界面
	 */
	private void initHandler() {
		// The Handler built from a Callback uses the calling thread's Looper, so the dialog must
		// be constructed on a thread that has one.
		passwordHandler = new Handler(new PasswordHandlerCallback(this));
	}

	private void setCurrentView(View view) {
		this.currentView = view;
	}

	/**
	 * 返回到Activity
	 */
	private void closeDialog() {
		dismiss();
	}

	/**
	 * 提交修改密码的请求
	 */
	final void submitPassword() {
		if (!passwordChecking) {

			// 网络检测
			if (!Util.checkNet(activity)) {
				// A failed network check returns before passwordChecking is set, so the user can
				// try again.
				return;
			}

			// Both fields empty means removal, and the empty password1 is sent as the new
			// password; one empty and one filled falls through to the length checks and fails
			// there.
			String password1 = passwordEdit.getText().toString();
			String password2 = repeatPasswordEdit.getText().toString();
			Log.i("jdoe", "p1 length: " + password1.length() + " p2 length: " + password2.length());

			// 取消支付密码
			if (TextUtils.isEmpty(password1) && TextUtils.isEmpty(password2)) {
				// Cleared again by SetPasswordCallback when the reply arrives.
				removingPassword = true;
			} else {
				// 设置新的支付密码
				if (password1.length() < 6 || password1.length() > 16) {
					// Each entry must be 6 to 16 characters; for example, 5 or 17 characters shows
					// the length toast and nothing is sent.
					Util.showToast(activity, activity.getString(R.string.dcn_password_length_warning));
					return;
				}
				if (password2.length() < 6 || password2.length() > 16) {
					Util.showToast(activity, activity.getString(R.string.dcn_password_length_warning));
					return;
				}
				// Equality is checked only after both lengths pass.
				if (!password1.equals(password2)) {
					Util.showToast(activity, activity.getString(R.string.dcn_wrong_repeat_pay_password));
					return;
				}
			}
			// Set before the request, so further taps do nothing while it is pending.
			passwordChecking = true;
			if (removingPassword) {
				// Progress is reported with a toast here, not the progress dialog.
				Util.showToast(activity, activity.getString(R.string.dcn_cancel_pay_password_progress));
			} else {
				Util.showToast(activity, activity.getString(R.string.dcn_set_pay_password_progress));
			}

			// 设置新的支付密码
			Uri uri = UrlBuilder.buildSetPayPasswordUri(this.accountInfo.mid, this.accountInfo.token, password1);
			HttpRequest req = new HttpRequest(uri, new SetPasswordCallback(this, password1));
			req.execute();
		}

	}

	/**
	 * 隐藏进度条
	 */
	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 将当前的视图切换到指定视图
	 * 
	 * @param view
	 */
	public void switchView(View view) {
		// Public because PasswordHandlerCallback calls it; asking for the view already shown
		// changes nothing.
		if (this.currentView != view) {
			this.currentView.setVisibility(View.GONE);
			view.setVisibility(View.VISIBLE);
			this.currentView = view;
		}
	}

	@Override
	public void onSwitchChanged(SlipSwitch slipSwitch, boolean state) {
		if (slipSwitch != passwordSwitch) {
			return;
		}

		if (state) {
			// State true shows both passwords as clear text; false masks them.
			passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			repeatPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			repeatPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		// After the display method changes, the cursor of whichever field has focus is placed at
		// the end of its text.
		if (passwordEdit.isFocused()) {
			CharSequence charSequence = passwordEdit.getText();
			if (charSequence instanceof Spannable) {
				Selection.setSelection((Spannable) charSequence, charSequence.length());
			}
		}
		if (repeatPasswordEdit.isFocused()) {
			CharSequence charSequence = repeatPasswordEdit.getText();
			if (charSequence instanceof Spannable) {
				Selection.setSelection((Spannable) charSequence, charSequence.length());
			}
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		if (id == R.id.dcn_set_payment_ps_back) {
			closeDialog();
		}
		// 手机验证
		else if (id == R.id.dcn_use_phone_check) {
			// flag false opens the phone page and true the question page; passwordHandler routes
			// the success message back to this dialog.
			PaymentCheckDialog checkDialog = new PaymentCheckDialog(activity, R.style.dcn_full_screen_dialog, callback, this.accountInfo, passwordHandler, false);
			checkDialog.show();
		}
		// 密保问题验证
		else if (id == R.id.dcn_use_question_check) {
			PaymentCheckDialog checkDialog = new PaymentCheckDialog(activity, R.style.dcn_full_screen_dialog, callback, this.accountInfo, passwordHandler, true);
			checkDialog.show();
		}
		// 设置支付密码
		else if (id == R.id.dcn_set_payment_ok) {
			submitPassword();
		}
	}
}
