package com.dorrevik.ui.pay;

import android.content.DialogInterface;

/**
 * Runs when the member center's recharge page is closed.
 */
final class ContentDialogDismissListener implements DialogInterface.OnDismissListener {
	final MemberCenterView owner;

	ContentDialogDismissListener(MemberCenterView owner) {
		this.owner = owner;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// A recharge may have raised the balance.
		owner.loadBalance();
	}
}
