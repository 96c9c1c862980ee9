/*
 * Handles the reply to a registration request for LoginLayout. On success it stores the reply as
 * layout.user, fills the account and password views and completes login through loginSucceeded. On
 * an error reply or a transport failure it shows the server message or the register-failed text,
 * and a transport failure also sends the throwable's message to the callback. onRegisterFinished
 * runs last on every path.
 */
package com.dorrevik.ui.login;

import android.text.TextUtils;
import android.util.Log;

import com.dorrevik.R;
import com.dorrevik.android.base.http.ResponseCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.UserTO;
import com.dorrevik.util.Util;

final class ProfileRegisterCallback implements ResponseCallback {
	final LoginLayout layout;
	private final String pendingAccount;

	ProfileRegisterCallback(LoginLayout loginLayout) {
		layout = loginLayout;
		pendingAccount = null;
	}

	private void handleResponse(ResTO result) {
		// 注册成功，显示注册成功，并设置用户信息
		if (result.message == null && result.code <= 0) {
			layout.hideProgress();
			Util.showToast(layout.context, layout.context.getString(R.string.dcn_register_success));
			layout.user = (UserTO) result;
			// The password comes from what was typed in passwordInput and replaces whatever the
			// reply carried, so the password view shows the typed value.
			layout.user.password = layout.passwordInput.getText().toString();
			Log.d(LoginLayout.TAG, "mUser = " + layout.user.toString());
			layout.accountView.setText(layout.user.userName);
			layout.passwordView.setText(layout.user.password);
			if (!TextUtils.isEmpty(pendingAccount)) {
				layout.savedAccount = pendingAccount;
			}
			LoginLayout.loginSucceeded(layout, layout.user);
		} else {
			if (!TextUtils.isEmpty(result.message)) {
				LoginLayout.hideProgressAndShowError(layout, result.message);
			} else {
				LoginLayout.hideProgressAndShowError(layout, layout.context.getString(R.string.dcn_register_failed));
			}
			layout.hideProgress();
		}
		LoginLayout.onRegisterFinished(layout);
	}

	@Override
	public void onFailure(Throwable e) {
		layout.hideProgress();
		LoginLayout.hideProgressAndShowError(layout, layout.context.getString(R.string.dcn_register_failed));
		if (layout.callback != null) {
			String message = "";
			if (e != null) {
				message = e.getMessage();
			}
			layout.callback.onError(new Error(message));
		}
		LoginLayout.onRegisterFinished(layout);
	}

	@Override
	public void onSuccess(Object result) {
		handleResponse((ResTO) result);
	}
}
