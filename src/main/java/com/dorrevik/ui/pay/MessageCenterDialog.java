package com.dorrevik.ui.pay;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;

/**
 * Lists the user's messages.
 */
public final class MessageCenterDialog extends Dialog {

	public MessageCenterDialog(Activity activity, int theme, Handler handler) {
		super(activity, theme);
	}
}
