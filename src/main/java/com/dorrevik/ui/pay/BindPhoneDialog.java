package com.dorrevik.ui.pay;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrevik.CallbackListener;
import com.dorrevik.R;
import com.dorrevik.net.UrlBuilder;
import com.dorrevik.to.UserTO;
import com.dorrevik.util.CountdownTimer;
import com.dorrevik.util.Util;
import com.dorrevik.widget.ClearTextWatcher;

/**
 * Binds or changes the account's phone. A phone bound before is checked first: a code is sent to
 * it and entered; then the new phone is bound with a code of its own.
 */
final class BindPhoneDialog extends SecurityDialog implements View.OnClickListener {
	/**
	 * What the finished request was; onDone picks the next step by it.
	 */
	private static final int SEND_CODE = 0;
	private static final int CHECK_OLD = 1;
	private static final int BIND = 2;

	private Handler handler;
	/** A phone was bound when the dialog opened: the texts speak of a change. */
	private boolean changing;
	/** The old phone is still to be checked. */
	private boolean checkingOld;
	private TextView stepText;
	private TextView phoneLabel;
	private EditText phoneEdit;
	private EditText codeEdit;
	private TextView getCodeView;
	/** The get-code button's countdown, once a code was sent. */
	private CountdownTimer countdown;

	/**
	 * With isBind false the dialog always opens at the bind step, even when a phone is already
	 * bound.
	 */
	BindPhoneDialog(Activity activity, int theme, CallbackListener listener, UserTO user, Handler handler, boolean isBind) {
		super(activity, theme, user, R.layout.dcn_binding_phone);
		this.handler = handler;
		contentView.findViewById(R.id.dcn_binding_phone_back).setOnClickListener(this);
		contentView.findViewById(R.id.dcn_binding_ok).setOnClickListener(this);
		stepText = (TextView) contentView.findViewById(R.id.dcn_binding_phone_number_text);
		phoneLabel = (TextView) contentView.findViewById(R.id.dcn_phone_num_label);
		phoneEdit = (EditText) contentView.findViewById(R.id.dcn_phone_number_et);
		phoneEdit.addTextChangedListener(new ClearTextWatcher(phoneEdit, contentView.findViewById(R.id.dcn_delete_phone_number)));
		codeEdit = (EditText) contentView.findViewById(R.id.dcn_code_et);
		codeEdit.addTextChangedListener(new ClearTextWatcher(codeEdit, contentView.findViewById(R.id.dcn_delete_code)));
		getCodeView = (TextView) contentView.findViewById(R.id.dcn_get_code);
		getCodeView.setOnClickListener(this);
		// true opens the dialog for a user with a phone bound; the old one is checked only when
		// there is one.
		changing = isBind && user.isBindMobile;
		checkingOld = changing;
		((TextView) contentView.findViewById(R.id.dcn_binding_phone_title))
				.setText(changing ? R.string.dcn_change_binding_phone_num : R.string.dcn_binding_phone_num);
		showStep();
	}

	/**
	 * Sets the texts for the current step and empties both fields, so nothing typed for the old
	 * phone carries into the new one.
	 */
	private void showStep() {
		stepText.setText(checkingOld ? R.string.dcn_check_phone_num : R.string.dcn_enter_binding_phone_num);
		phoneLabel.setText(checkingOld ? R.string.dcn_old_phone_num_label : R.string.dcn_binding_phone_num_label);
		phoneEdit.setHint(checkingOld ? R.string.dcn_enter_old_phone_num : R.string.dcn_enter_binding_phone_num);
		phoneEdit.setText("");
		codeEdit.setText("");
	}

	/** The phone entered, or null when it is missing or no mobile number. */
	private String enteredPhone() {
		// Trimmed, so spaces around the number neither fail the check nor reach the server.
		String phone = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			showError(activity.getString(R.string.dcn_no_phone_num_warning));
		} else if (!Util.isPhone(phone)) {
			showError(activity.getString(R.string.dcn_wrong_phone_num_warning));
		} else {
			return phone;
		}
		return null;
	}

	private void sendCode() {
		// Nothing is sent while the phone is missing or invalid; enteredPhone has already shown
		// why.
		String phone = enteredPhone();
		if (phone != null) {
			// The old phone gets the code the server sends to the bound phone.
			Uri uri = checkingOld ? UrlBuilder.buildSendCodeUri(user.mid, phone)
					: UrlBuilder.buildBindCodeUri(user.mid, user.token, phone);
			request(uri, SEND_CODE, R.string.dcn_sending_code_progress, R.string.dcn_send_code_failed, phone);
		}
	}

	private void submit() {
		String phone = enteredPhone();
		if (phone == null) {
			return;
		}
		// The phone is checked before the code, so an empty phone shows its own warning first.
		String code = codeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			showError(activity.getString(R.string.dcn_no_code_warning));
		} else if (checkingOld) {
			// Checking the old phone sends only the member id and the code; the phone entered is
			// passed on to onDone only.
			request(UrlBuilder.buildCheckUri(user.mid, null, code), CHECK_OLD, R.string.dcn_checking_answer_progress,
					R.string.dcn_check_phone_code_failed, phone);
		} else {
			request(UrlBuilder.buildBindPhoneUri(user.mid, user.token, phone, code), BIND, R.string.dcn_loading_progress,
					changing ? R.string.dcn_change_phone_failed : R.string.dcn_bind_phone_failed, phone);
		}
	}

	/**
	 * Hands onDone to send as the success action; what and phone are final so the runnable can
	 * read them.
	 */
	private void request(Uri uri, final int what, int progress, int failed, final String phone) {
		send(uri, progress, failed, new Runnable() {
			public void run() {
				onDone(what, phone);
			}
		});
	}

	/**
	 * SEND_CODE starts the countdown, CHECK_OLD moves on to the bind step, and anything else
	 * counts as a bind done.
	 */
	private void onDone(int what, String phone) {
		if (what == SEND_CODE) {
			Util.showToast(activity, activity.getString(R.string.dcn_send_code_success));
			countdown = new CountdownTimer(activity, getCodeView);
			countdown.start();
		} else if (what == CHECK_OLD) {
			checkingOld = false;
			// The new phone's code may be asked for at once.
			if (countdown != null) {
				countdown.stop();
			}
			// Empties the old phone and its code before the new phone is entered.
			showStep();
			Util.showToast(activity, activity.getString(R.string.dcn_check_phone_success_to_bind_new_phone));
		} else {
			// The member center's home page shows the phone bound.
			user.isBindMobile = true;
			user.memberNum = phone;
			Util.showToast(activity, activity.getString(changing ? R.string.dcn_change_phone_success : R.string.dcn_bind_phone_success));
			// Sent before dismiss; the member center redraws from the user changed just above.
			handler.sendEmptyMessage(MessageHandlerCallback.MSG_REFRESH);
			dismiss();
		}
	}

	@Override
	public final void onClick(View v) {
		int id = v.getId();
		if (id == R.id.dcn_binding_phone_back) {
			dismiss();
		} else if (id == R.id.dcn_get_code) {
			sendCode();
		} else if (id == R.id.dcn_binding_ok) {
			submit();
		}
	}
}
