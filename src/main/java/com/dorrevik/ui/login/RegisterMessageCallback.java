/*
 * Handles a registration reply for LoginLayout the same way as RegisterCallback on success: it
 * saves a non-empty account into savedAccount and logs in with the reply's credentials. Failures
 * go to layout.showError rather than to hideProgressAndShowError or a toast, using the server
 * message when present and the register-failed text otherwise. onRegisterFinished runs after every
 * reply handled here.
 */
package com.dorrevik.ui.login;

import android.text.TextUtils;
import android.util.Log;

import com.dorrevik.R;
import com.dorrevik.android.base.http.ResponseCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.UserTO;
import com.dorrevik.util.Util;

final class RegisterMessageCallback implements ResponseCallback {
	final LoginLayout layout;
	private final String account;

	RegisterMessageCallback(LoginLayout loginLayout, String loginStr) {
		layout = loginLayout;
		account = loginStr;
	}

	private void handleResponse(ResTO result) {
		// Example: code 0 with a null message succeeds, while code 0 with an empty message counts
		// as an error and shows the fallback text.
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
				layout.showError(result.message);
			} else {
				layout.showError(layout.context.getString(R.string.dcn_register_failed));
			}
			layout.hideProgress();
		}
		LoginLayout.onRegisterFinished(layout);
	}

	@Override
	public void onFailure(Throwable e) {
		// Unlike the other register callbacks, this notifies no callback and does not call
		// onRegisterFinished on failure.
		layout.hideProgress();
		layout.showError(layout.context.getString(R.string.dcn_register_failed));
	}

	@Override
	public void onSuccess(Object result) {
		handleResponse((ResTO) result);
	}
}
