package com.dorrevik.ui.login;

import com.dorrevik.widget.menu.CheckListener;

final class LoginLayoutCheck implements CheckListener {
	final LoginLayout loginLayout;

	LoginLayoutCheck(LoginLayout loginLayout) {
		this.loginLayout = loginLayout;
	}

	@Override
	public final boolean check() {
		// Delegates to a synthetic accessor on LoginLayout; the result comes straight from there,
		// nothing is computed here.
		return LoginLayout.access$2100(loginLayout);
	}
}
