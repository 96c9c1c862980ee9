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
		// Nothing of the member center may stay on screen or keep loading once it is closed.
		owner.dismissMessage();
		// Loading is stopped only; pages already shown stay in the views.
		owner.forumWebView.stopLoading();
		owner.prefectureWebView.stopLoading();
	}
}
