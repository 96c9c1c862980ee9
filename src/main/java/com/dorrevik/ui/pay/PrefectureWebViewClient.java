package com.dorrevik.ui.pay;

import com.dorrevik.R;

/**
 * Web client of the member center's prefecture tab: the forum's, with its own loading text.
 */
final class PrefectureWebViewClient extends ForumWebViewClient {

	PrefectureWebViewClient(MemberCenterView owner) {
		super(owner);
		// Set after super() so this text replaces any loading text the forum client set.
		loadingMessage = R.string.dcn_loading;
	}
}
