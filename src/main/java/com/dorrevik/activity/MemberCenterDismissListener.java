/*
 * Ends the SdkActivity that built the member center dialog as soon as that dialog, which it is
 * attached to, gets dismissed.
 */
package com.dorrevik.activity;

import android.content.DialogInterface;

final class MemberCenterDismissListener implements DialogInterface.OnDismissListener {

	final SdkActivity activity;

	MemberCenterDismissListener(SdkActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		this.activity.finish();
	}
}
