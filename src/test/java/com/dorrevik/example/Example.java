package com.dorrevik.example;

import android.app.Dialog;
import android.widget.TextView;

import com.dorrevik.R;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.hj.sdk.DemoActivity;
import com.dorrevik.hj.sdk.WebViewActivity;
import com.dorrevik.server.SdkServer;
import com.dorrevik.widget.menu.BaseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start: plays the Unity game's part against the server stand-in and prints what
 * Unity receives.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void run() throws Exception {
		SdkServer server = new SdkServer("game-key");
		// Starts its own server on the same fixed port as SdkTestBase, so it must not run
		// alongside those classes.
		server.start(SdkServer.DEFAULT_PORT);
		try {
			DemoActivity game = Robolectric.buildActivity(DemoActivity.class).create().resume().get();
			game.onInitSDK("merchant-1", "area-1", "game-key", "", "1", "5");
			server.addAccount("player1", "secret1");
			// The login dialog opens; the player types the account and the password.
			game.onSendLogin();
			// Robolectric does not launch started activities, so the test builds SdkActivity from
			// the intent the game sent.
			Robolectric.buildActivity(SdkActivity.class, Shadows.shadowOf(game).getNextStartedActivity()).setup();
			Dialog login = ShadowDialog.getLatestDialog();
			((TextView) login.findViewById(R.id.dcn_name)).setText("player1");
			((TextView) login.findViewById(R.id.dcn_password)).setText("secret1");
			login.findViewById(R.id.dcn_login).performClick();
			// Lets the login reply arrive before the user info is asked for.
			settle();
			game.onGetUserInfo();
			// The pay dialog opens; the player cancels it.
			game.onPayment("6.0", "Gold", "ext");
			Robolectric.buildActivity(SdkActivity.class, Shadows.shadowOf(game).getNextStartedActivity()).setup();
			settle();
			// Clicks cancel on every showing BaseDialog; one without dcn_cancel_button would throw
			// NullPointerException here.
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog instanceof BaseDialog && dialog.isShowing()) {
					dialog.findViewById(R.id.dcn_cancel_button).performClick();
				}
			}
			game.StartWebView(WebViewActivity.PlatformType.PLATFORM_DOUBAN.ordinal(), "http://127.0.0.1:18480/oauth");
			settle();
			game.onSendLogout();
			settle();
			// Printed for reading only; nothing is asserted.
			System.out.println("server received: " + server.requests());
		} finally {
			// In finally, so the port is freed even when a step throws.
			server.stop();
		}
	}

	/** Lets the replies arrive on the main thread. */
	private static void settle() throws InterruptedException {
		// A fixed wait of about one second (50 rounds of 20 ms), whether or not the replies have
		// come.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}
}
