package com.dorrevik.ui.pay;

import android.app.Activity;
import android.app.Dialog;
import com.dorrevik.CallbackListener;
import com.dorrevik.to.UserTO;

/**
 * Changes the account's password.
 */
final class ChangePasswordDialog extends Dialog {

	ChangePasswordDialog(Activity activity, int theme, CallbackListener listener, UserTO user) {
		super(activity, theme);
	}
}
