package com.dorrevik.ui.pay;

import android.app.Dialog;
import android.content.Context;

/**
 * Tells the player the login has expired.
 */
public final class PayDialog extends Dialog {
	private static Dialog currentDialog;

	public PayDialog(Context context, int theme) {
		super(context, theme);
		currentDialog = this;
	}

	public static Dialog getCurrentDialog() {
		return currentDialog;
	}
}
