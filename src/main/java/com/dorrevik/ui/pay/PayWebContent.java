package com.dorrevik.ui.pay;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;

import com.dorrevik.CallbackListener;
import com.dorrevik.to.UserTO;
import com.dorrevik.widget.menu.BaseDialog;

/**
 * The web page for pay, recharge and the forum.
 */
public final class PayWebContent {
	private View rootView;

	public PayWebContent(Activity activity, BaseDialog dialog, CallbackListener listener, UserTO user, Handler handler, String url, String orderId) {
		this.rootView = new View(activity);
	}

	public View getView() {
		return rootView;
	}

	public boolean check() {
		return false;
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public static void refreshAfterPay() {
	}
}
