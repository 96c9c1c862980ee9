package com.dorrevik.ui.pay;

import android.app.Activity;
import android.app.Dialog;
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
import com.dorrevik.to.ResTO;
import com.dorrevik.to.UserTO;
import com.dorrevik.util.Util;
import com.dorrevik.widget.ClearTextWatcher;
import com.dorrevik.widget.common.LoadingDialog;

/**
 * Changes the account's password.
 */
final class ChangePasswordDialog extends Dialog implements View.OnClickListener {
	private Activity activity;
	private UserTO user;
	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;
	private EditText repeatPasswordEdit;
	private View errorLayer;
	private TextView errorMessage;
	private LoadingDialog loadingDialog;
	/** Set while the request is on its way, so a second tap sends nothing. */
	private boolean changing;

	ChangePasswordDialog(Activity activity, int theme, CallbackListener listener, UserTO user) {
		super(activity, theme);
		this.activity = activity;
		this.user = user;
		View contentView = LayoutInflater.from(activity).inflate(R.layout.dcn_change_password, null);
		setContentView(contentView);
		oldPasswordEdit = (EditText) contentView.findViewById(R.id.dcn_old_password);
		oldPasswordEdit.addTextChangedListener(new ClearTextWatcher(oldPasswordEdit, contentView.findViewById(R.id.dcn_delete_old_password)));
		newPasswordEdit = (EditText) contentView.findViewById(R.id.dcn_new_password);
		newPasswordEdit.addTextChangedListener(new ClearTextWatcher(newPasswordEdit, contentView.findViewById(R.id.dcn_delete_new_password)));
		repeatPasswordEdit = (EditText) contentView.findViewById(R.id.dcn_password_again);
		repeatPasswordEdit.addTextChangedListener(new ClearTextWatcher(repeatPasswordEdit, contentView.findViewById(R.id.dcn_delete_password_again)));
		errorLayer = contentView.findViewById(R.id.dcn_error_layer);
		errorMessage = (TextView) contentView.findViewById(R.id.dcn_error_message);
		contentView.findViewById(R.id.dcn_error_exit).setOnClickListener(this);
		contentView.findViewById(R.id.dcn_change_ps_back).setOnClickListener(this);
		contentView.findViewById(R.id.dcn_confirm_button).setOnClickListener(this);
	}

	/**
	 * The first rule an entry breaks is shown; the server then checks the old password.
	 */
	private void submit() {
		if (changing || !Util.checkNet(activity)) {
			return;
		}
		String oldPassword = oldPasswordEdit.getText().toString();
		final String newPassword = newPasswordEdit.getText().toString();
		String repeatPassword = repeatPasswordEdit.getText().toString();
		int warning = 0;
		if (TextUtils.isEmpty(oldPassword)) {
			warning = R.string.dcn_no_old_password_warning;
		} else if (TextUtils.isEmpty(newPassword)) {
			warning = R.string.dcn_no_new_password_warning;
		} else if (TextUtils.isEmpty(repeatPassword)) {
			warning = R.string.dcn_no_repeat_new_password_warning;
		} else if (newPassword.length() < 6 || newPassword.length() > 16) {
			warning = R.string.dcn_password_length_warning;
		} else if (newPassword.equals(oldPassword)) {
			warning = R.string.dcn_old_new_same_password_warning;
		} else if (!newPassword.equals(repeatPassword)) {
			warning = R.string.dcn_repeat_new_password_warning;
		}
		if (warning != 0) {
			showError(activity.getString(warning));
			return;
		}
		errorLayer.setVisibility(View.GONE);
		changing = true;
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
		}
		loadingDialog.setMessage(activity.getString(R.string.dcn_change_password_progress));
		loadingDialog.show();
		new HttpRequest(UrlBuilder.buildChangePasswordUri(user.mid, user.token, oldPassword, newPassword), new ResponseCallback() {
			public void onSuccess(Object response) {
				changing = false;
				loadingDialog.dismiss();
				ResTO res = (ResTO) response;
				if (res.message != null || res.code > 0) {
					showError(res.message);
					return;
				}
				// The saved account logs in with the new password from now on.
				user.password = newPassword;
				DatabaseUtil.getInstance(activity).updatePassword(user.mid, newPassword);
				Util.showToast(activity, activity.getString(R.string.dcn_change_password_success));
				dismiss();
			}

			public void onFailure(Throwable t) {
				changing = false;
				loadingDialog.dismiss();
				showError(activity.getString(R.string.dcn_change_password_fail_warning));
			}
		}).execute();
	}

	/** The token error opens the re-login dialog instead. */
	private void showError(String message) {
		if (Util.showTokenError(activity, message)) {
			return;
		}
		errorMessage.setText(message);
		errorLayer.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onClick(View v) {
		int id = v.getId();
		if (id == R.id.dcn_change_ps_back) {
			dismiss();
		} else if (id == R.id.dcn_error_exit) {
			errorLayer.setVisibility(View.GONE);
		} else if (id == R.id.dcn_confirm_button) {
			submit();
		}
	}
}
