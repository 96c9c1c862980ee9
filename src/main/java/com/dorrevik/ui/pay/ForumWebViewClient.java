package com.dorrevik.ui.pay;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrevik.R;

/**
 * Web client of the member center's forum tab.
 */
class ForumWebViewClient extends WebViewClient {
	final MemberCenterView owner;
	/** The text shown while a page loads. */
	int loadingMessage = R.string.dcn_forum_web_loading;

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
		// Shown on every page start, links followed in the tab included; onPageFinished hides it.
		owner.showMessage(owner.activity.getString(loadingMessage));
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		owner.dismissMessage();
	}
}
