/*
 * Handles the messages PaymentCheckDialog.finishWithResult sends after a passed check: codes
 * 100011 and 100012 both reveal the password dialog's new-password page.
 */
package com.dorrevik.ui.pay;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class PasswordHandlerCallback implements Handler.Callback {

	final PaymentPasswordDialog dialog;

	PasswordHandlerCallback(PaymentPasswordDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean handleMessage(Message msg) {

		Log.i("jdoe", " msg.what: " + msg.what);

		boolean result = true;

		if (msg.what == 100011) {
			dialog.switchView(dialog.passwordView);
		} else if (msg.what == 100012) {
			dialog.switchView(dialog.passwordView);
		} else {
			// Returning false lets the Handler's own handleMessage process any other code.
			result = false;
		}
		return result;
	}
}
