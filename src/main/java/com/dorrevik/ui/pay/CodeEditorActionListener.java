/*
 * Routes the keyboard's done action on the phone-code field to the owning PaymentCheckDialog's
 * checkPhoneCode.
 */
package com.dorrevik.ui.pay;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Checks the phone code when its done key is pressed.
 */
final class CodeEditorActionListener implements TextView.OnEditorActionListener {
	final PaymentCheckDialog owner;

	CodeEditorActionListener(PaymentCheckDialog owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Done is consumed by returning true. Any other action returns false, so the editor
		// handles it itself.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			owner.checkPhoneCode();
			return true;
		}
		return false;
	}
}
