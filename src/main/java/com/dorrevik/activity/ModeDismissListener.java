package com.dorrevik.activity;

import android.content.DialogInterface;

/**
 * Finishes the host activity when the member-center dialog is dismissed.
 */
final class ModeDismissListener implements DialogInterface.OnDismissListener {

	final SdkActivity activity;

	ModeDismissListener(SdkActivity sdkactivity) {
		this.activity = sdkactivity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		this.activity.finish();
	}
}
