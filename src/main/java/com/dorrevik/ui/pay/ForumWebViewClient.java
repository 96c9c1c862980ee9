package com.dorrevik.ui.pay;

import android.webkit.WebViewClient;

/**
 * Web client of the member center's forum tab.
 */
final class ForumWebViewClient extends WebViewClient {
	final MemberCenterView owner;

	ForumWebViewClient(MemberCenterView owner) {
		this.owner = owner;
	}
}
