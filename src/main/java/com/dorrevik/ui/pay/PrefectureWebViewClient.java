package com.dorrevik.ui.pay;

import android.webkit.WebViewClient;

/**
 * Web client of the member center's prefecture tab.
 */
final class PrefectureWebViewClient extends WebViewClient {
	final MemberCenterView owner;

	PrefectureWebViewClient(MemberCenterView owner) {
		this.owner = owner;
	}
}
