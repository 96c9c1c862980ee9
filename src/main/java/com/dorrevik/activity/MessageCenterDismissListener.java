/*
 * Finishes the SdkActivity that created the message center dialog as soon as that dialog is
 * dismissed, so both close together.
 */
package com.dorrevik.activity;

import android.content.DialogInterface;

final class MessageCenterDismissListener implements DialogInterface.OnDismissListener {

    final SdkActivity activity;

    MessageCenterDismissListener(SdkActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.activity.finish();
    }
}
