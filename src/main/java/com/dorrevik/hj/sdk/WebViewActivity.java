/*
 * Opens a sign-in web page for one social platform and reports the outcome to Unity. onCreate
 * turns the "platformtype" index from the Intent into a PlatformType. Its ordinal selects both the
 * title in platformNames and the Unity GameObject in platformGameObejcts. CustomWebViewClient
 * watches each page start for a code or token in the URL, sends that tail to the object's
 * "AuthCallback" and finishes. Pressing Back sends "UserCancel" to the same callback.
 */
package com.dorrevik.hj.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrevik.R;
import com.unity3d.player.UnityPlayer;

public class WebViewActivity extends Activity {
	String oauthUrl;
	PlatformType platformType;
	private WebView mWebView;
	private TextView mTextView;

	private static FrameLayout layout = null;
	/** 随着平台类型的增加需要把该数组进行相应的扩容和填充 */
	String[] platformGameObejcts = new String[] { "SinaWeibo", "TencentWeibo",
			"Renren", "Kaixin", "Douban", "Weixin", "Facebook", "Twitter",
			"Linkedin", "Foursquare", "GooglePlus"};
	/**
	 * Titles shown above the page, in the same order as PlatformType and platformGameObejcts.
	 */
	String[] platformNames = new String[] { "新浪微博", "腾讯微博", "人人网", "开心网",
			"豆瓣", "微信", "Facebook", "Twitter", "Linkedin", "Foursquare","GooglePlus"}; 
	/**
	 * 平台类型，与unity中的保持一致
	 * */
	public enum PlatformType {
		PLATFORM_SINAWEIBO, 
		PLATFORM_TENCENTWEIBO, 
		PLATFORM_RENREN, 
		PLATFORM_KAIXIN, 
		PLATFORM_DOUBAN, 
		PLATFORM_WEIXIN, 
		PLATFORM_FACEBOOK, 
		PLATFORM_TWITTER, 
		PLATFORM_LINKEDIN, 
		PLATFORM_FOURSQUARE,
		PLATFORM_GOOGLEPLUS
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unishare);
		mWebView = (WebView) findViewById(R.id.webView);
		mTextView = (TextView) findViewById(R.id.textView1);
		mWebView.getSettings().setSavePassword(false);
		int type = getIntent().getIntExtra("platformtype", 0);
		// A missing extra defaults to 0, which is PLATFORM_SINAWEIBO; 6 gives PLATFORM_FACEBOOK
		// and the title "Facebook". An index outside the enum throws
		// ArrayIndexOutOfBoundsException.
		platformType = PlatformType.values()[type];
		mTextView.setText(platformNames[platformType.ordinal()]);
		oauthUrl = getIntent().getStringExtra("url");
		mWebView.loadUrl(oauthUrl);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new CustomWebViewClient());

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mWebView = null;
		mTextView = null;
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // A repeat count of 0 means a held key sends "UserCancel" once, and super still handles
        // Back itself.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	UnityPlayer.UnitySendMessage(platformGameObejcts[platformType.ordinal()], "AuthCallback","UserCancel");
        }
        return super.onKeyDown(keyCode, event);
    }
	

	public class CustomWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Checked in order "code=", then "access_token", then "oauth_verifier"; the first
			// match sends the URL tail from that point and closes the activity. A provider's
			// "error_code=" is no code, and its page stays open.
			int index = url.indexOf("code=");
			// A URL such as "...?code=abc&state=x" sends "code=abc&state=x".
			if (index >= 0 && url.indexOf("error_code=") < 0) {
				UnityPlayer.UnitySendMessage(
						platformGameObejcts[platformType.ordinal()],
						"AuthCallback", url.substring(index));
				finish();
				super.onPageStarted(view, url, favicon);
			} else {
				index = url.indexOf("access_token");
				if (index >= 0) {
					UnityPlayer.UnitySendMessage(
							platformGameObejcts[platformType.ordinal()],
							"AuthCallback", url.substring(index));
					finish();
					super.onPageStarted(view, url, favicon);
				} else if (url.indexOf("oauth_verifier") >= 0) {
					// A verifier counts only for Twitter and LinkedIn, and the tail sent starts at
					// "oauth_token".
					if (platformType == PlatformType.PLATFORM_TWITTER
							|| platformType == PlatformType.PLATFORM_LINKEDIN) {
						index=url.indexOf("oauth_token");
						UnityPlayer.UnitySendMessage(
								platformGameObejcts[platformType.ordinal()],
								"AuthCallback", url.substring(index));
						finish();
						super.onPageStarted(view, url, favicon);
					} else {
						super.onPageStarted(view, url, favicon);
					}
				} else {
					super.onPageStarted(view, url, favicon);
				}
			}
		}
	}
}
