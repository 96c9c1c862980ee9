/*
 * Back-press check that returns whatever LoginLayout.handleBack gives for its layout.
 */
package com.dorrevik.ui.login;

import com.dorrevik.widget.menu.CheckListener;

final class LoginLayoutCheck implements CheckListener {
	final LoginLayout loginLayout;

	LoginLayoutCheck(LoginLayout loginLayout) {
		this.loginLayout = loginLayout;
	}

	@Override
	public final boolean check() {
		return LoginLayout.handleBack(loginLayout);
	}
}
