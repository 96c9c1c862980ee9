/*
 * Lets the keyboard's done action submit the security answer in the payment check dialog.
 */
package com.dorrevik.ui.pay;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Checks the security answer when its done key is pressed.
 */
final class AnswerEditorActionListener implements TextView.OnEditorActionListener {
	final PaymentCheckDialog owner;

	AnswerEditorActionListener(PaymentCheckDialog owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			owner.checkAnswer();
			// Returning true consumes the done action; any other action is left to default
			// handling.
			return true;
		}
		return false;
	}
}
