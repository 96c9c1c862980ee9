/*
 * Handles a registration reply for LoginLayout and saves the account string given at construction
 * into savedAccount when it is non-empty. Success sets layout.user from the reply and logs in with
 * the reply's own user name and password. An error reply with text is shown as a long toast, and
 * one without text uses the register-failed error. Transport failures also notify the callback's
 * onError, and onRegisterFinished ends every path.
 */
package com.dorrevik.ui.login;

import android.text.TextUtils;
import android.util.Log;

import com.dorrevik.R;
import com.dorrevik.android.base.http.ResponseCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.UserTO;
import com.dorrevik.util.Util;

final class RegisterCallback implements ResponseCallback {
	final LoginLayout layout;
	private final String account;
	RegisterCallback(LoginLayout loginLayout, String s) {
		layout = loginLayout;
		account = s;
	}

	private  void handleResponse(ResTO result) {
		if (result.message == null && result.code <= 0) {
			layout.hideProgress();
			Util.showToast(layout.context, layout.context.getString(R.string.dcn_register_success));

			layout.user = (UserTO) result;
			Log.d(LoginLayout.TAG, "mUser = " + layout.user.toString());
			layout.accountView.setText(layout.user.userName);
			layout.passwordView.setText(layout.user.password);

			if (!TextUtils.isEmpty(account)) {
				layout.savedAccount = account;
			}
			LoginLayout.loginSucceeded(layout, layout.user);
		} else {
			if (!TextUtils.isEmpty(result.message)) {
				// This path leaves the error view untouched and only shows a toast, with a leading
				// space before the text.
				Util.showToastLong(layout.context, " " + result.message);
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
