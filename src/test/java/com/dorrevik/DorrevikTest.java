/*
 * Tests the Dorrevik entry point under Robolectric against the HTTP server that SdkTestBase starts
 * for the class. Each test sets the stored user through signIn or the shared preferences, calls
 * one SDK method with a Recorder, and runs the main looper with waitFor until a callback has
 * written to it. It then checks the recorded result and the state the SDK left in preferences and
 * alarms. SdkTestBase destroys the SDK instance and resets the login flags after each test.
 */
package com.dorrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Bundle;

import com.dorrevik.server.SdkServer;
import com.dorrevik.service.PollingService;
import com.dorrevik.util.ServiceUtil;
import com.dorrevik.util.Util;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DorrevikTest extends SdkTestBase {

	/** Records what a CallbackListener receives. */
	static final class Recorder extends CallbackListener {
		/**
		 * Each field stays null or false until its callback runs, which is what the tests poll
		 * for; both error callbacks write the same field.
		 */
		Bundle info;
		DorrevikError error;
		boolean loggedOut;

		@Override
		public void onInfoSuccess(Bundle bundle) {
			info = bundle;
		}

		@Override
		public void onInfoError(DorrevikError error) {
			this.error = error;
		}

		@Override
		public void onLogoutSuccess() {
			loggedOut = true;
		}

		@Override
		public void onLogoutError(DorrevikError error) {
			this.error = error;
		}
	}

	@Test
	public void initSendsTheStartRequest() throws Exception {
		// Counts the requests before init, so only those sent by this init are searched for
		// /start.
		int before = server.requests().size();
		init();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.requests().subList(before, server.requests().size()).contains("/start");
			}
		});
	}

	@Test
	public void getInfoGivesTheUsersFields() throws Exception {
		// signIn adds the account to the server and saves it as the logged-in user.
		SdkServer.Account account = signIn("infouser");
		account.nickname = "Nick";
		final Recorder recorder = new Recorder();
		init().getInfo(context(), recorder);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for either outcome, so a failed call shows up in the assertNull below
				// rather than as a timeout.
				return recorder.info != null || recorder.error != null;
			}
		});
		assertNull(recorder.error);
		// Numeric account fields come back in the bundle as strings.
		assertEquals(String.valueOf(account.mid), recorder.info.getString("dj_mid"));
		assertEquals("infouser", recorder.info.getString("dj_username"));
		assertEquals("Nick", recorder.info.getString("dj_nickname"));
		assertEquals(String.valueOf(account.createdDate), recorder.info.getString("dj_createdDate"));
	}

	@Test
	public void getInfoWithNobodyLoggedInGivesError220() {
		Recorder recorder = new Recorder();
		// The assertion follows without running the looper, so this checks that the error is
		// delivered before getInfo returns.
		init().getInfo(context(), recorder);
		assertEquals(220, recorder.error.getMErrorCode());
		assertNull(recorder.info);
	}

	@Test
	public void getInfoWithAnExpiredTokenGivesTheServersError() throws Exception {
		SdkServer.Account account = signIn("expired");
		// Changing the server's token after the user was saved leaves the stored token one the
		// server no longer holds.
		account.token = "renewed";
		final Recorder recorder = new Recorder();
		init().getInfo(context(), recorder);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return recorder.error != null;
			}
		});
		assertEquals(SdkServer.ERR_TOKEN, recorder.error.getMErrorCode());
	}

	@Test
	public void logoutClearsTheUser() throws Exception {
		signIn("leaver");
		// Starts the polling alarm first, so the test can check that logout cancels it.
		ServiceUtil.startRepeatingAlarm(context(), PollingService.class, PollingService.ACTION_POLLING);
		final Recorder recorder = new Recorder();
		init().logout(context(), recorder);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return recorder.loggedOut || recorder.error != null;
			}
		});
		assertTrue(recorder.loggedOut);
		assertFalse(Util.isLogined(context()));
		AlarmManager alarms = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
		// After logout the stored current user id reads as the text "null", not the empty default.
		assertEquals("null", Util.getFromSharedPreferences("key_sp_current_user_id", context(), ""));
	}

	@Test
	public void analyticsJoinsTheIds() {
		Util.sharedPreferencesSave("key_sp_current_user_id", "42", context());
		// split takes a regex, so the bar is escaped; it also drops trailing empty strings, so a
		// length of 7 means the last field is not empty.
		String[] fields = init().getAnaltics().split("\\|");
		assertEquals("", fields[0]);
		assertEquals("42", fields[1]);
		assertEquals(APP_ID, fields[2]);
		assertEquals(MERCHANT_ID, fields[3]);
		assertEquals("dj", fields[4]);
		assertEquals(7, fields.length);
	}
}
