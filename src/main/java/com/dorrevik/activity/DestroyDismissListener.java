package com.dorrevik.activity;

import android.content.DialogInterface;

/**
 * Set while the activity is being destroyed, so dismissing its dialog then does nothing more.
 */
final class DestroyDismissListener implements DialogInterface.OnDismissListener {

	final SdkActivity activity;

	DestroyDismissListener(SdkActivity activity) {
		this.activity = activity;
	}

	/**
	 * Unlike the pay and member-center listeners, dismissing here does not call finish().
	 */
	@Override
	public final void onDismiss(DialogInterface dialog) {
	}
}
