package com.dorrevik.activity;

import android.content.DialogInterface;

/**
 * Finishes the host activity when a pay dialog is dismissed.
 */
final class PayDismissListener implements DialogInterface.OnDismissListener {

	final SdkActivity activity;

	PayDismissListener(SdkActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// Whatever closed the dialog, the host activity ends with it.
		this.activity.finish();
	}
}
