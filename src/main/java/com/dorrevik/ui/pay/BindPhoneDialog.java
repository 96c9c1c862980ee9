package com.dorrevik.ui.pay;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import com.dorrevik.CallbackListener;
import com.dorrevik.to.UserTO;

/**
 * Binds or changes the account's phone.
 */
final class BindPhoneDialog extends Dialog {

	BindPhoneDialog(Activity activity, int theme, CallbackListener listener, UserTO user, Handler handler, boolean isBind) {
		super(activity, theme);
	}
}
