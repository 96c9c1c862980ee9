/*
 * Applies a login reply to the layout reached through the dispatcher's errorDispatcher. A non-null
 * message or a code above zero is an error: the message or the generic text is shown, the login
 * button returns, the callback gets a DorrevikError with the raw code and message, and isLoggingIn
 * is cleared. Otherwise the reply becomes layout.user, tagged with the login string and the fast
 * flag, and is handed to loginSucceeded.
 */
package com.dorrevik.ui.login;

import android.text.TextUtils;
import android.view.View;

import com.dorrevik.DorrevikError;
import com.dorrevik.R;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.UserTO;
import com.dorrevik.util.Util;

final class LoginResultRunnable implements Runnable {
	final LoginDispatcher owner;

	private final ResTO result;
	private final String account;
	private final boolean remember;

	LoginResultRunnable(LoginDispatcher loginDispatcher, ResTO resTO, String loginStr, boolean isFast) {
		owner = loginDispatcher;
		result = resTO;
		account = loginStr;
		remember = isFast;
	}

	@Override
	public void run() {
		if (result.message != null || result.code > 0) { // 登陆错误
			if (!TextUtils.isEmpty(result.message)) {
				LoginLayout.hideProgressAndShowError(owner.errorDispatcher.layout, result.message);
			} else {
				LoginLayout.hideProgressAndShowError(owner.errorDispatcher.layout, owner.errorDispatcher.layout.context.getString(R.string.dcn_login_failed));
				// The network check runs only when the server sent no text.
				Util.checkNet(owner.errorDispatcher.layout.context);
			}
			owner.errorDispatcher.layout.loginButton.setVisibility(View.VISIBLE);
			if (owner.errorDispatcher.layout.callback != null) {
				owner.errorDispatcher.layout.callback.onLoginError(new DorrevikError(result.code, result.message));
			}
			LoginLayout.isLoggingIn = false;
			
		} else {
			owner.errorDispatcher.layout.user = (UserTO) result; // 登陆结果
			owner.errorDispatcher.layout.user.loginStr = account;
			owner.errorDispatcher.layout.user.isFast = remember;
			LoginLayout.loginSucceeded(owner.errorDispatcher.layout, owner.errorDispatcher.layout.user);
		}
	}

}
