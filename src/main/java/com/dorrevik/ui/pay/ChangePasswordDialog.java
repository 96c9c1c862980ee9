/*
 * Collects the old, new and repeated password in three fields, each paired with its delete view
 * through a ClearTextWatcher. The confirm button runs submit, which checks the entries in a fixed
 * order and shows only the first rule broken. If none is broken, it hands the change-password
 * request to the inherited send, together with a progress text, a failure text and a Runnable.
 * That Runnable stores the new password on the shared user object and in the database, shows a
 * toast and closes the dialog. The back button closes the dialog without any check.
 */
package com.dorrevik.ui.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorrevik.CallbackListener;
import com.dorrevik.R;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.net.UrlBuilder;
import com.dorrevik.to.UserTO;
import com.dorrevik.util.Util;
import com.dorrevik.widget.ClearTextWatcher;

/**
 * Changes the account's password.
 */
final class ChangePasswordDialog extends SecurityDialog implements View.OnClickListener {
	/**
	 * Read only when submit runs; nothing here keeps their text between calls.
	 */
	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;
	private EditText repeatPasswordEdit;

	/**
	 * contentView, activity and user are not declared here but come from SecurityDialog, which
	 * inflates the given layout before these lookups.
	 */
	ChangePasswordDialog(Activity activity, int theme, CallbackListener listener, UserTO user) {
		super(activity, theme, user, R.layout.dcn_change_password);
		oldPasswordEdit = (EditText) contentView.findViewById(R.id.dcn_old_password);
		// Each field gets its own watcher tied to its own delete view, so the three clear buttons
		// act on one field each.
		oldPasswordEdit.addTextChangedListener(new ClearTextWatcher(oldPasswordEdit, contentView.findViewById(R.id.dcn_delete_old_password)));
		newPasswordEdit = (EditText) contentView.findViewById(R.id.dcn_new_password);
		newPasswordEdit.addTextChangedListener(new ClearTextWatcher(newPasswordEdit, contentView.findViewById(R.id.dcn_delete_new_password)));
		repeatPasswordEdit = (EditText) contentView.findViewById(R.id.dcn_password_again);
		repeatPasswordEdit.addTextChangedListener(new ClearTextWatcher(repeatPasswordEdit, contentView.findViewById(R.id.dcn_delete_password_again)));
		// Both buttons route to onClick, which tells them apart by view id.
		contentView.findViewById(R.id.dcn_change_ps_back).setOnClickListener(this);
		contentView.findViewById(R.id.dcn_confirm_button).setOnClickListener(this);
	}

	/**
	 * The first rule an entry breaks is shown; the server then checks the old password.
	 */
	private void submit() {
		String oldPassword = oldPasswordEdit.getText().toString();
		final String newPassword = newPasswordEdit.getText().toString();
		String repeatPassword = repeatPasswordEdit.getText().toString();
		// Android resource ids are never 0, so 0 stands for "no rule broken".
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
		// The request is sent only when every check passed.
		if (warning != 0) {
			showError(activity.getString(warning));
			return;
		}
		// The request carries the user's mid and token along with both passwords, so the server
		// can verify the old one.
		send(UrlBuilder.buildChangePasswordUri(user.mid, user.token, oldPassword, newPassword),
				R.string.dcn_change_password_progress, R.string.dcn_change_password_fail_warning, new Runnable() {
			public void run() {
				// The saved account logs in with the new password from now on.
				user.password = newPassword;
				// The stored copy is keyed by mid, so it matches the user object updated just
				// above.
				DatabaseUtil.getInstance(activity).updatePassword(user.mid, newPassword);
				Util.showToast(activity, activity.getString(R.string.dcn_change_password_success));
				// The dialog stays open on failure, so the user can correct the entries and try
				// again.
				dismiss();
			}
		});
	}

	@Override
	public final void onClick(View v) {
		// Ids other than the two buttons fall through and do nothing.
		int id = v.getId();
		if (id == R.id.dcn_change_ps_back) {
			dismiss();
		} else if (id == R.id.dcn_confirm_button) {
			submit();
		}
	}
}
