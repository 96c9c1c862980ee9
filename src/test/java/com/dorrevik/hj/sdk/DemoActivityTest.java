/*
 * Drives DemoActivity's Unity-facing entry points under Robolectric and checks the strings it
 * leaves in UnityPlayer.messages. Each test starts with an empty message list and an activity
 * already initialised with the test credentials. It then calls one entry point, steps through any
 * SdkActivity or WebViewActivity that call starts, and compares the recorded messages by index in
 * arrival order. Replies arrive asynchronously, so each check first waits for the list to reach
 * the expected size.
 */
package com.dorrevik.hj.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorrevik.R;
import com.dorrevik.SdkTestBase;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.server.SdkServer;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest extends SdkTestBase {
	private DemoActivity game;

	@Before
	public void startGame() {
		// UnityPlayer.messages is static and outlives a test, so it is emptied first; otherwise
		// the index-based asserts could read messages left by an earlier test.
		UnityPlayer.messages.clear();
		game = Robolectric.buildActivity(DemoActivity.class).create().get();
		// Every entry point below is called on an activity that has already received the test
		// merchant, app id and key.
		game.onInitSDK(MERCHANT_ID, APP_ID, APP_KEY, "", "1", "5");
	}

	/**
	 * The condition is "at least", not "exactly", so waiting for 2 also passes once a third
	 * message has arrived; the asserts then read only the index they expect.
	 */
	private static void waitForMessages(final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return UnityPlayer.messages.size() >= count;
			}
		});
	}

	@Test
	public void userInfoAndLogoutReachUnity() throws Exception {
		SdkServer.Account account = signIn("unity");
		account.nickname = "U";
		game.onGetUserInfo();
		waitForMessages(1);
		// Each field is written as name, hyphen, value, with hyphens between fields, so the empty
		// gender and avatarUrl give runs such as "gender--level-1".
		assertEquals("PlatformsUnity.onInfoSuccess(mid-" + account.mid + "-username-unity-nickname-U-gender--level-1"
				+ "-avatarUrl--createdDate-" + account.createdDate + ")", UnityPlayer.messages.get(0));
		game.onSendLogout();
		waitForMessages(2);
		assertEquals("PlatformsUnity.onLogoutSuccess()", UnityPlayer.messages.get(1));
	}

	@Test
	public void loginReachesUnity() throws Exception {
		SdkServer.Account account = server.addAccount("gamer1", "secret1");
		game.onSendLogin();
		// onSendLogin only starts SdkActivity through an intent; building that activity from the
		// captured intent is what puts the login dialog on screen.
		Robolectric.buildActivity(SdkActivity.class, shadowOf(game).getNextStartedActivity()).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Cancelling the dialog is reported to Unity as onLoginError with code 100.
		dialog.cancel();
		waitForMessages(1);
		assertEquals("PlatformsUnity.onLoginError(errorCode-100-errorMsg-用户取消登录)", UnityPlayer.messages.get(0));
		game.onSendLogin();
		Robolectric.buildActivity(SdkActivity.class, shadowOf(game).getNextStartedActivity()).setup();
		dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.dcn_name)).setText("gamer1");
		((TextView) dialog.findViewById(R.id.dcn_password)).setText("secret1");
		dialog.findViewById(R.id.dcn_login).performClick();
		waitForMessages(2);
		assertEquals("PlatformsUnity.onLoginSuccess(mid-" + account.mid + "-username-gamer1-nickname-gamer1-token-"
				+ account.token + ")", UnityPlayer.messages.get(1));
	}

	@Test
	public void webViewReportsTheOAuthCode() {
		// The platform is passed as an enum ordinal, so reordering PlatformType would change which
		// platform this call selects.
		game.StartWebView(WebViewActivity.PlatformType.PLATFORM_RENREN.ordinal(), "http://127.0.0.1:18480/oauth");
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).create().get();
		WebView web = (WebView) page.findViewById(R.id.webView);
		assertEquals("http://127.0.0.1:18480/oauth", shadowOf(web).getLastLoadedUrl());
		// A redirect that carries an error but no code posts nothing and leaves the page open.
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://game.example/back?error_code=21330&error=denied", null);
		assertTrue(UnityPlayer.messages.isEmpty());
		assertFalse(page.isFinishing());
		// A redirect that carries a code posts AuthCallback with only that code, without state,
		// and finishes the page.
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://game.example/back?state=1&code=abc", null);
		assertEquals("Renren.AuthCallback(code=abc)", UnityPlayer.messages.get(0));
		assertTrue(page.isFinishing());
	}
}
