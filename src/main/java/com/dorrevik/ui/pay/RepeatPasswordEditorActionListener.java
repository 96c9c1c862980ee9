/*
 * Routes the done action of the repeated payment-password field to the owning
 * PaymentPasswordDialog's submitPassword.
 */
package com.dorrevik.ui.pay;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Submits when the repeated payment password's done key is pressed.
 */
final class RepeatPasswordEditorActionListener implements TextView.OnEditorActionListener {
	final PaymentPasswordDialog owner;

	RepeatPasswordEditorActionListener(PaymentPasswordDialog owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Done is consumed by returning true. Any other action returns false, so the editor keeps
		// its default behaviour.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			owner.submitPassword();
			return true;
		}
		return false;
	}
}
