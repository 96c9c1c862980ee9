package com.dorrevik.ui.pay;

import android.content.DialogInterface;

/**
 * Listens to the pay dialog.
 */
final class DialogListener implements DialogInterface.OnDismissListener {
	final PayView owner;

	DialogListener(PayView owner) {
		this.owner = owner;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
	}
}
