package com.dorrevik.ui.pay;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;

/**
 * Asks whether to switch account.
 */
final class LoginDialog extends Dialog {

	LoginDialog(Activity activity, int theme, Handler handler) {
		super(activity, theme);
	}
}
