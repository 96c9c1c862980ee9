/*
 * Shows the verification step before a payment password is reset: either a phone page (send a
 * code, then check it) or a security-question page (check the answer), chosen by the constructor
 * flag. Each submission validates input, sets a busy flag, shows a loading dialog and starts an
 * HttpRequest. Its callback (SendCodeCallback, PhoneCodeCheckCallback or AnswerCheckCallback)
 * dismisses the progress, reports through showError or a toast and clears that flag. A passed
 * check calls finishWithResult, which posts a message to the supplied handler and closes the
 * dialog. Errors appear in a layer hidden about three seconds after the latest showError.
 */
package com.dorrevik.ui.pay;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.CallbackListener;
import com.dorrevik.R;
import com.dorrevik.net.HttpRequest;
import com.dorrevik.net.UrlBuilder;
import com.dorrevik.to.UserTO;
import com.dorrevik.util.Util;
import com.dorrevik.widget.ClearTextWatcher;
import com.dorrevik.widget.FilterTextWatcher;
import com.dorrevik.widget.common.LoadingDialog;

/**
 * 重置支付密码页面中的验证对话框
 */
public final class PaymentCheckDialog extends Dialog implements View.OnClickListener {

	// for message.what
	int phoneCheckId = 0;
	/**
	 * Together with phoneCheckId, these are the ids passed to finishWithResult; phone id 0 maps to
	 * message 100011 and question id 1 to 100012.
	 */
	int questionCheckId = 1;

	/** Error 提示显示持续时间 */
	private static final long ERROR_DISPLAY_MS = 3000;

	/** Error 提示隐藏倒记时 */
	CheckErrorHideTimer errorTimer;
	/** Error 提示显示时刻 */
	long errorShownTime;

	// 请求
	boolean phoneChecking = false;
	/**
	 * phoneChecking, answerChecking and codeChecking each block a second request of their kind
	 * while one is pending; the matching callback resets the flag on both success and failure.
	 */
	boolean answerChecking = false;
	boolean codeChecking = false;

	private LayoutInflater inflater;

	/** 对话框处理结果的回调，用来提示密码设置结果等消息 */
	CallbackListener callback;

	/** 重置支付密码的第一页的根布局 */
	private View rootView;

	/** 重置支付密码的第一页头部中的返回留 */
	private LinearLayout backView;
	/**
	 * The send-code link; after a code is sent, SendCodeCallback hands it to a CountdownTimer.
	 */
	TextView getCodeView;

	/** 重置支付密码页面 */
	private View phoneCheckView;
	private View questionCheckView;
	private Button phoneNextButton;
	private Button questionNextButton;

	private FilterTextWatcher digitsWatcher;

	/** 密码密保问题/答案输入框 */
	private EditText questionEdit;
	private EditText answerEdit;

	/** 密码密保手机号码/验证码输入框 */
	private EditText phoneEdit;
	private EditText codeEdit;

	/**
	 * Overlay holding errorMessage; showError makes it visible, and the close button or
	 * CheckErrorHideTimer hides it.
	 */
	View errorLayer;

	/** 错误消息提示内容 */
	private TextView errorMessage;

	/** 错误消息提示对话框消失 */
	private View errorExit;

	/** 当前显示的验证界面 */
	private View currentView;

	/** 答案须为 6 位数字的预设密保问题 */
	private String questionText;

	/** 持有对象 */
	Activity activity;
	/**
	 * finishWithResult calls obtainMessage on this, so a successful check needs it to be non-null.
	 */
	Handler handler;

	private LoadingDialog loadingDialog;

	/** 支持账户信息 */
	private UserTO accountInfo;

	/**
	 * 创建对象
	 * 
	 * @param activity
	 * @param handler
	 * @param flag
	 * @param callback
	 */
	public PaymentCheckDialog(Activity activity, int theme, CallbackListener callback, UserTO accountInfo, Handler handler,
			boolean flag) {
		super(activity, theme);
		this.activity = activity;
		this.handler = handler;
		this.accountInfo = accountInfo;
		this.callback = callback;

		// 界面初始化操作
		inflater = LayoutInflater.from(this.activity);
		rootView = inflater.inflate(R.layout.dcn_set_payment_check_main, null);
		setContentView(rootView);

		Log.i("jdoe", " flag: " + flag);
		backView = (LinearLayout) rootView.findViewById(R.id.dcn_set_payment_check_back);
		backView.setOnClickListener(this);
		getCodeView = (TextView) rootView.findViewById(R.id.dcn_get_code);
		getCodeView.setOnClickListener(this);
		phoneCheckView = rootView.findViewById(R.id.dcn_payment_check_phone);
		questionCheckView = rootView.findViewById(R.id.dcn_payment_check_question);
		phoneNextButton = (Button) rootView.findViewById(R.id.dcn_phone_next_step);
		phoneNextButton.setOnClickListener(this);
		questionNextButton = (Button) rootView.findViewById(R.id.dcn_question_next_step);
		questionNextButton.setOnClickListener(this);
		// Preset question text; when the account's question equals it, the answer must be a
		// 6-digit number.
		questionText = this.activity.getString(R.string.dcn_question_1);
		questionEdit = (EditText) rootView.findViewById(R.id.dcn_question);
		// accountInfo must be non-null: its question fills the field that the answer rules compare
		// with questionText.
		questionEdit.setText(this.accountInfo.question);
		answerEdit = (EditText) rootView.findViewById(R.id.dcn_answer);
		SpannableString spannable = new SpannableString(this.activity.getString(R.string.dcn_enter_answer));
		// Characters from index 7 to the end of the hint are drawn at 80% size, so the hint string
		// needs at least 7 characters or setSpan throws.
		spannable.setSpan(new RelativeSizeSpan(0.8f), 7, spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		answerEdit.setHint(spannable);
		answerEdit.addTextChangedListener(new ClearTextWatcher(answerEdit, findViewById(R.id.dcn_delete_answer)));
		digitsWatcher = new FilterTextWatcher(answerEdit, this.activity.getString(R.string.dcn_register_password_digits));
		answerEdit.setOnEditorActionListener(new AnswerEditorActionListener(this));

		phoneEdit = (EditText) rootView.findViewById(R.id.dcn_phone_number);
		phoneEdit.addTextChangedListener(new ClearTextWatcher(phoneEdit, findViewById(R.id.dcn_delete_phone_number)));
		codeEdit = (EditText) rootView.findViewById(R.id.dcn_code);
		codeEdit.addTextChangedListener(new ClearTextWatcher(codeEdit, findViewById(R.id.dcn_delete_code)));
		codeEdit.setOnEditorActionListener(new CodeEditorActionListener(this));

		errorLayer = rootView.findViewById(R.id.dcn_error_layer);
		errorMessage = (TextView) rootView.findViewById(R.id.dcn_error_message);
		errorExit = rootView.findViewById(R.id.dcn_error_exit);
		errorExit.setOnClickListener(this);

		// switchView hides currentView, so it must be set before the first switch. With flag
		// false, the later switchView(phoneCheckView) changes nothing and the phone page keeps its
		// layout visibility.
		currentView = phoneCheckView;

		if (flag) {
			// 展现出资料密码问题验证界面
			switchView(questionCheckView);
			// The question is shown read-only; only the answer field takes focus.
			questionEdit.setFocusable(false);
			answerEdit.setFocusable(true);

			String question = questionEdit.getText().toString();
			// digitsWatcher is never added, so this removal has nothing to detach.
			answerEdit.removeTextChangedListener(digitsWatcher);
			// Example: the preset question gives a numeric keyboard and at most 6 characters; any
			// other question gives name-style text of up to 16 characters.
			if (questionText.equals(question)) {
				answerEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
				answerEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
			} else {
				answerEdit.removeTextChangedListener(digitsWatcher);
				answerEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				answerEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
			}
		} else {
			// 展现出手机验证界面
			switchView(phoneCheckView);
		}

		Log.i("jdoe", " UCenterPaymentCondition: ");
	}

	/**
	 * 确定/通知回调
	 * 
	 * @param resultId
	 */
	void finishWithResult(int resultId) {

		Message msg = null;

		// 手机验证相关回到设置支付密码界面
		if (phoneCheckId == resultId) {
			// The boxed id travels as msg.obj; obtainMessage binds the message to handler, so
			// sendToTarget delivers it to that handler's callback.
			msg = handler.obtainMessage(100011, Integer.valueOf(resultId));
		}
		// 问题验证相关回到设置支付密码界面
		else if (questionCheckId == resultId) {
			msg = handler.obtainMessage(100012, Integer.valueOf(resultId));
		}
		// An id other than 0 or 1 leaves msg null, so nothing is sent, but the dialog still
		// closes.
		if (null != msg) {
			msg.sendToTarget();
		}
		dismiss();
	}

	private void switchView(View view) {
		// Switching to the view already shown changes nothing; otherwise the old page is set to
		// GONE, taking no space, and the new page is shown.
		if (currentView != view) {
			currentView.setVisibility(View.GONE);
			view.setVisibility(View.VISIBLE);
			currentView = view;
		}
	}

	/**
	 * 显示错误信息。
	 * <p>
	 * 当调用此方法显示错误信息后，将在稍后的时刻自动隐藏。
	 * 
	 * @param error
	 *            错误信息
	 */
	void showError(String error) {
		
		// When Util.showTokenError returns true, it has handled the text, and the error layer is
		// left untouched.
		if(Util.showTokenError(activity, error)){
			return;
		}
		
		errorLayer.setVisibility(View.VISIBLE);
		errorMessage.setText(error);
		// Each call restamps errorShownTime; a running timer reads it in onFinish and extends the
		// display, so one timer covers repeated errors.
		errorShownTime = System.currentTimeMillis();
		if (errorTimer == null) {
			errorTimer = new CheckErrorHideTimer();
			errorTimer.start();
		}
	}

	/**
	 * 隐藏错误信息
	 */
	private void hideError() {
		errorLayer.setVisibility(View.GONE);
		// Cancelling clears errorTimer, so the next showError starts a fresh timer.
		if (errorTimer != null) {
			errorTimer.cancelTimer();
		}
	}

	/**
	 * 错误消息提示内容倒记时
	 * 
	 */
	private class CheckErrorHideTimer extends CountDownTimer {
		public CheckErrorHideTimer() {
			// Counts ERROR_DISPLAY_MS (3000 ms) in 1000 ms ticks; the ticks do nothing.
			super(ERROR_DISPLAY_MS, 1000);
		}

		@Override
		public void onFinish() {
			// Example: an error is shown at 0 ms and again at 2000 ms. The finish near 3000 ms
			// sees 1000 ms elapsed and restarts; the next finish, near 6000 ms, sees 4000 ms and
			// hides the layer.
			if (System.currentTimeMillis() - errorShownTime > ERROR_DISPLAY_MS) {
				errorLayer.setVisibility(View.GONE);
				// Nulling the field lets the next showError create a new timer.
				errorTimer = null;
			} else {
				// 又显示了错误信息
				start();
			}
		}

		@Override
		public void onTick(long milliseconds) {

		}

		public void cancelTimer() {
			cancel();
			errorTimer = null;
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		// 密码密保问题/手机验证相关返回到设置支付密码
		if (id == R.id.dcn_set_payment_check_back) {
			dismiss();
		}
		// 发送手机验证码
		else if (id == R.id.dcn_get_code) {
			// While a send is pending, further taps are ignored; the phone number is checked for
			// being empty, then with Util.isPhone, before any request is made.
			if (!phoneChecking) {
				String phone = phoneEdit.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					showError(activity.getString(R.string.dcn_no_phone_num_warning));
				} else if (!Util.isPhone(phone)) {
					showError(activity.getString(R.string.dcn_wrong_phone_num_warning));
				} else {
					phoneChecking = true;
					showProgress(activity.getString(R.string.dcn_sending_code_progress));

					// The request carries accountInfo.mid and the phone number; SendCodeCallback
					// clears phoneChecking when the reply arrives.
					Uri uri = UrlBuilder.buildSendCodeUri(accountInfo.mid, phone);
					HttpRequest request = new HttpRequest(uri, new SendCodeCallback(this));
					request.execute();
				}
			}
		}
		// 手机验证提交
		else if (id == R.id.dcn_phone_next_step) {
			checkPhoneCode();
		}
		// 问题验证提交
		else if (id == R.id.dcn_question_next_step) {
			checkAnswer();
		} else if (view == errorExit) {
			errorLayer.setVisibility(View.GONE);
			if (errorTimer != null) {
				errorTimer.cancelTimer();
			}
		}
	}

	/**
	 * 加载显示进度条
	 * 
	 * @param content
	 */
	private void showProgress(String content) {
		// One LoadingDialog is created lazily and reused; a call while it is showing only replaces
		// its message.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
		}
		loadingDialog.setMessage(content);
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * 隐藏进度条
	 */
	public void dismissProgress() {
		// Does nothing if no progress dialog exists or it is already hidden; every callback calls
		// it first when its reply arrives.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 检验手机验证码
	 */
	final void checkPhoneCode() {
		if (!codeChecking) {
			String code = codeEdit.getText().toString();
			if (TextUtils.isEmpty(code)) {
				showError(activity.getString(R.string.dcn_no_code_warning));
			} else if (code.length() != 6) {
				showError(activity.getString(R.string.dcn_wrong_code_warning));
			} else {
				codeChecking = true;
				showProgress(activity.getString(R.string.dcn_checking_answer_progress));

				// The code is sent with a null answer; checkAnswer sends an answer with a null
				// code to the same kind of check URI.
				Uri uri = UrlBuilder.buildCheckUri(accountInfo.mid, null, code);
				HttpRequest request = new HttpRequest(uri, new PhoneCodeCheckCallback(this));
				request.execute();
			}
		}
	}

	/**
	 * 密码的密保验证，若密保正确，就进入设置密码
	 */
	final void checkAnswer() {

		if (!answerChecking) {
			String answerText = answerEdit.getText().toString();

			if (TextUtils.isEmpty(answerText)) {
				showError(activity.getString(R.string.dcn_no_answer_warning));
			} else {
				String question = questionEdit.getText().toString();
				// Only the preset question enforces length 6: a 7-character answer gets the
				// too-long message and a 5-character one the too-short message. This method sends
				// answers to any other question at any non-empty length.
				if (questionText.equals(question) && answerText.length() != 6) {
					if (answerText.length() > 6) {
						showError(activity.getString(R.string.dcn_answer_length_exceed));
					} else {
						showError(activity.getString(R.string.dcn_answer_length_short));
					}
				} else {
					answerChecking = true;
					showProgress(activity.getString(R.string.dcn_checking_answer_progress));

					Uri uri = UrlBuilder.buildCheckUri(accountInfo.mid, answerText, null);
					HttpRequest request = new HttpRequest(uri, new AnswerCheckCallback(this));
					request.execute();
				}
			}
		}
	}

	private void setCurrentView(View view) {
		this.currentView = view;
	}

	/**
	 * Reapplies the answer-field input type and length limit from the current question text.
	 */
	private void updateAnswerInputType() {
		String question = questionEdit.getText().toString();
		answerEdit.removeTextChangedListener(digitsWatcher);
		if (questionText.equals(question)) {
			answerEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			answerEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		} else {
			answerEdit.removeTextChangedListener(digitsWatcher);
			answerEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
			answerEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		}
	}

	/**
	 * 发送验证码
	 */
	private void sendPhoneCode() {
		// Performs the same validation and request as the send-code branch of onClick.
		if (!phoneChecking) {
			String phone = phoneEdit.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				showError(activity.getString(R.string.dcn_no_phone_num_warning));
			} else if (!Util.isPhone(phone)) {
				showError(activity.getString(R.string.dcn_wrong_phone_num_warning));
			} else {
				phoneChecking = true;
				showProgress(activity.getString(R.string.dcn_sending_code_progress));

				Uri uri = UrlBuilder.buildSendCodeUri(accountInfo.mid, phone);
				HttpRequest request = new HttpRequest(uri, new SendCodeCallback(this));
				request.execute();
			}
		}
	}
}
