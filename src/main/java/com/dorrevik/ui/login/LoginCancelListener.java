/*
 * Turns cancelling the login dialog into a login error with code 100 and a localized cancel text.
 * The error goes to the layout's callback unless the static LoginLayout.isCanceled flag is set or
 * no callback exists.
 */
package com.dorrevik.ui.login;

import android.app.Activity;
import android.content.DialogInterface;

import com.dorrevik.DorrevikError;
import com.dorrevik.R;

// 登陆对话框取消时的监听
final class LoginCancelListener implements DialogInterface.OnCancelListener {
	final LoginLayout layout;
	private final Activity activity;

	LoginCancelListener(LoginLayout loginLayout, Activity activity) {
		layout = loginLayout;
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (!LoginLayout.isCanceled && layout.callback != null) {
			layout.callback.onLoginError(
					new DorrevikError(100, activity.getString(R.string.dcn_cancel_login)));
		}
	}
}
