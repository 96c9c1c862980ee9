package com.dorrevik.ui.pay;

import android.content.DialogInterface;

/**
 * Runs when the member center's dialog is closed.
 */
final class ParentDismissListener implements DialogInterface.OnDismissListener {
	final MemberCenterView owner;

	ParentDismissListener(MemberCenterView owner) {
		this.owner = owner;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
	}
}
