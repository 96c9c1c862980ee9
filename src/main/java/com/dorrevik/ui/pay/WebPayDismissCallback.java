package com.dorrevik.ui.pay;

import android.content.DialogInterface;

/**
 * Runs when the web pay page is closed.
 */
final class WebPayDismissCallback implements DialogInterface.OnDismissListener {
	final PayView owner;

	WebPayDismissCallback(PayView owner) {
		this.owner = owner;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
	}
}
