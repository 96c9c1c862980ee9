/*
 * Routes the done action of the payment-password field to the owning PayView's onPayClicked.
 */
package com.dorrevik.ui.pay;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Pays when the payment-password field's done key is pressed.
 */
final class PasswordEditorListener implements TextView.OnEditorActionListener {
	final PayView owner;

	PasswordEditorListener(PayView owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only done is consumed. Other actions return false and keep the editor's default
		// handling.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			owner.onPayClicked();
			return true;
		}
		return false;
	}
}
