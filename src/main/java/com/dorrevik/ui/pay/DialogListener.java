package com.dorrevik.ui.pay;

import android.content.DialogInterface;

/**
 * Listens to the pay dialog: when it closes, whatever the pay view still shows closes with it.
 */
final class DialogListener implements DialogInterface.OnDismissListener {
	final PayView owner;

	DialogListener(PayView owner) {
		this.owner = owner;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		owner.dismissLoading();
		if (owner.errorTimer != null) {
			owner.errorTimer.stopTimer();
		}
		if (owner.getWebPayDialog() != null) {
			owner.getWebPayDialog().dismiss();
		}
	}
}
