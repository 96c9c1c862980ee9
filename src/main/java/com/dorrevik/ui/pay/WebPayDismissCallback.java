package com.dorrevik.ui.pay;

import android.content.DialogInterface;

/**
 * Runs when the web pay page is closed: the balance may have changed there, so the pay view
 * loads it again while it is still open.
 */
final class WebPayDismissCallback implements DialogInterface.OnDismissListener {
	final PayView owner;

	WebPayDismissCallback(PayView owner) {
		this.owner = owner;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// When the pay view has already closed, nothing reloads.
		if (PayView.outerDialog != null && PayView.outerDialog.isShowing()) {
			owner.loadData();
		}
	}
}
