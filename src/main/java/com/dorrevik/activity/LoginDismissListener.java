/*
 * Finishes the owning SdkActivity once the login dialog is dismissed, so the host activity closes
 * along with the dialog.
 */
package com.dorrevik.activity;

import android.content.DialogInterface;

final class LoginDismissListener implements DialogInterface.OnDismissListener {

	LoginDismissListener(SdkActivity activity) {
		this.activity = activity;
	}
	final SdkActivity activity;
	@Override
	public final void onDismiss(DialogInterface dialogInterface) {
		this.activity.finish();
	}
}
