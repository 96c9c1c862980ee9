/*
 * Dismiss listener that finishes its SdkActivity when the forum dialog closes, so the host
 * activity ends together with that dialog.
 */
package com.dorrevik.activity;

import android.content.DialogInterface;

final class ForumDismissListener
    implements DialogInterface.OnDismissListener
{
    ForumDismissListener(SdkActivity activity)
    {
        this.activity = activity;
    }
	final SdkActivity activity;
    @Override
    public final void onDismiss(DialogInterface dialogInterface)
    {
    	activity.finish();
    }
}
