package com.dorrevik.ui.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dorrevik.CallbackListener;
import com.dorrevik.widget.menu.BaseDialog;

/**
 * Pays an amount the player types.
 */
public final class UnfixedPayView {
	private View rootView;

	public UnfixedPayView(Activity activity, BaseDialog dialog, CallbackListener listener, Bundle extras) {
		this.rootView = new View(activity);
	}

	public View getView() {
		return rootView;
	}
}
