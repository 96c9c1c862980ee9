/*
 * Checks that PollingService fetches a signed-in user's messages page by page, stores them as
 * unread, updates the new-message count and makes the floating button blink, and that a rejected
 * token changes nothing. poll() calls onStart on one service instance and then waits on its page
 * field. The test treats that field as the next page to request: it moves to 2 after a page with
 * messages and falls back to 1 after an empty page. Later polls ask only for messages newer than
 * the stored timestamp. The first test ends by checking that Dorrevik.destroy() cancels the alarm
 * that starts the service.
 */
package com.dorrevik.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.graphics.drawable.AnimationDrawable;
import android.view.WindowManager;
import android.view.View;

import com.dorrevik.Dorrevik;
import com.dorrevik.SdkTestBase;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.server.SdkServer;
import com.dorrevik.to.MsgTO;
import com.dorrevik.widget.floating.FloatButton;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class PollingServiceTest extends SdkTestBase {

	/** Starts the service once and waits until its page is the one given. */
	private static void poll(final PollingService service, final int page) throws Exception {
		// onStart is called directly rather than through startService, so each call is one poll on
		// the same instance, and the page it settles on is what the caller waits for.
		service.onStart(new Intent(), 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return service.page == page;
			}
		});
	}

	@Test
	public void pollingStoresCountsAndBlinksThenStartsAgainAtPageOne() throws Exception {
		SdkServer.Account account = signIn("poller");
		init().resume(Robolectric.buildActivity(Activity.class).setup().get());
		server.addMessage(account.mid, "GM", "hello");
		server.addMessage(account.mid, "GM", "world");
		PollingService service = Robolectric.buildService(PollingService.class).create().get();
		poll(service, 2);
		List<MsgTO> msgs = DatabaseUtil.getInstance(context()).getUnreadMessages();
		assertEquals(2, msgs.size());
		assertEquals(String.valueOf(account.mid), msgs.get(0).ownerId);
		// The newest message comes first: "world" was added after "hello" and sits at index 0.
		assertEquals("world", msgs.get(0).content);
		// The stored timestamp equals the newest stored message's timestamp; it is the lower bound
		// for the next request.
		assertEquals(String.valueOf(msgs.get(0).datetimestamp), DatabaseUtil.getInstance(context()).getDatetimestamp());
		assertTrue(msgs.get(0).datetimestamp > 0);
		assertEquals(2, Dorrevik.getInstance().getNewMsgNum());
		WindowManager wm = (WindowManager) context().getSystemService(Context.WINDOW_SERVICE);
		ShadowWindowManagerImpl windows = Shadow.extract(wm);
		FloatButton button = null;
		// Keeps the last FloatButton among the window manager's views; if there is none, button
		// stays null and the next assert throws.
		for (View view : windows.getViews()) {
			button = view instanceof FloatButton ? (FloatButton) view : button;
		}
		assertTrue(button.getDrawable() instanceof AnimationDrawable);

		// page 2 is empty: the next poll asks for page 1 again
		poll(service, 1);
		// Fetching page 1 again adds no duplicates, so the unread count stays at 2.
		assertEquals(2, DatabaseUtil.getInstance(context()).getUnreadMessages().size());
		// and only for what came after the last message stored
		Dorrevik.getInstance().setNewMsgNum(0);
		server.addMessage(account.mid, "GM", "again");
		poll(service, 2);
		// After the count is reset to 0, only "again" is counted, because the request starts after
		// the stored timestamp.
		assertEquals(1, Dorrevik.getInstance().getNewMsgNum());

		// destroy() cancels the repeating alarm that starts the service
		AlarmManager alarms = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context(), PollingService.class).setAction(PollingService.ACTION_POLLING);
		// The alarm is registered here by hand with the same action, component and request code 0
		// as the polling intent, so destroy() has a matching alarm to cancel.
		alarms.setRepeating(AlarmManager.ELAPSED_REALTIME, 0, AlarmManager.INTERVAL_HALF_HOUR,
				PendingIntent.getService(context(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		Dorrevik.getInstance().destroy();
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
	}

	@Test
	public void anErrorReplyLeavesPageAndStoreAlone() throws Exception {
		SdkServer.Account account = signIn("expired");
		init();
		server.addMessage(account.mid, "GM", "hello");
		// Changing the server's token after sign-in leaves the client holding a stale token, so
		// the /msgs request gets an error reply.
		account.token = "other";
		PollingService service = Robolectric.buildService(PollingService.class).create().get();
		final int before = server.requests().size();
		service.onStart(new Intent(), 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only requests made after 'before' are searched, so a /msgs sent during sign-in
				// or init cannot end the wait.
				return server.requests().subList(before, server.requests().size()).contains("/msgs");
			}
		});
		// The sleep and the main-looper idle give the error reply time to be handled; without them
		// the asserts could pass only because the reply had not yet been processed.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, service.page);
		assertTrue(DatabaseUtil.getInstance(context()).getAllMessages().isEmpty());
		// "-1" is the stored timestamp while no message has ever been stored.
		assertEquals("-1", DatabaseUtil.getInstance(context()).getDatetimestamp());
		assertEquals(0, Dorrevik.getInstance().getNewMsgNum());
	}
}
