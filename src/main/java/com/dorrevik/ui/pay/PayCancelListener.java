package com.dorrevik.ui.pay;

import android.content.DialogInterface;

import com.dorrevik.R;

/**
 * Listens to the pay dialog: cancelled by back or a touch outside, it cancels the payment as the
 * cancel button does, and whatever the pay view still shows closes with it.
 */
final class PayCancelListener implements DialogInterface.OnCancelListener {
	final PayView owner;

	PayCancelListener(PayView owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// The loading view, the error timer and the web pay page all close before the cancel click
		// is replayed.
		owner.dismissLoading();
		if (owner.errorTimer != null) {
			owner.errorTimer.stopTimer();
		}
		if (owner.getWebPayDialog() != null) {
			owner.getWebPayDialog().dismiss();
		}
		// Replays a click on the cancel button, so both ways of cancelling run one path.
		owner.onClick(owner.getRootView().findViewById(R.id.dcn_cancel_button));
	}
}
