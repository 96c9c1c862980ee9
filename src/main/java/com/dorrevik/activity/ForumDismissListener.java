package com.dorrevik.activity;

import android.content.DialogInterface;

/**
 * Finishes the host activity when the forum dialog is dismissed.
 */
final class ForumDismissListener
    implements DialogInterface.OnDismissListener
{
    ForumDismissListener(SdkActivity sdkactivity)
    {
        activity = sdkactivity;
    }
	final SdkActivity activity;
    @Override
    public final void onDismiss(DialogInterface dialogInterface)
    {
    	activity.finish();
    }
}
