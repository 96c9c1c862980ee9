package com.dorrevik.ui.pay;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrevik.R;

/**
 * Web client of the member center's forum tab.
 */
final class ForumWebViewClient extends WebViewClient {
	final MemberCenterView owner;

	ForumWebViewClient(MemberCenterView owner) {
		this.owner = owner;
	}

	/** Links open in the tab itself, so back can return through them. */
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		owner.showMessage(owner.activity.getString(R.string.dcn_forum_web_loading));
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		owner.dismissMessage();
	}
}
