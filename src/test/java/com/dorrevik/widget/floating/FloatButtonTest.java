/*
 * Tests the floating button shown over a game. show() signs in, resumes a game activity and picks
 * the FloatButton out of the views added to the shadow window manager. The tests then send touch
 * events and advance the main looper's clock. They check the button's position, transparency,
 * saved coordinates and rescaling on rotation, and they check which screen each entry of the
 * tap-opened menu launches.
 */
package com.dorrevik.widget.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorrevik.Dorrevik;
import com.dorrevik.R;
import com.dorrevik.SdkTestBase;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.to.MsgTO;
import com.dorrevik.util.Util;
import com.dorrevik.widget.menu.FloatMenu;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatButtonTest extends SdkTestBase {
	private Activity game;

	/** Signs a user in and shows the button over a game activity. */
	private FloatButton show() {
		signIn("floater");
		game = Robolectric.buildActivity(Activity.class).setup().get();
		init().resume(game);
		assertTrue(Dorrevik.getInstance().isShowingFloatingButton());
		ShadowWindowManagerImpl windows = Shadow.extract(context().getSystemService(Context.WINDOW_SERVICE));
		FloatButton button = null;
		// Keeps the last FloatButton among the window views; the result is null when none was
		// added.
		for (View view : windows.getViews()) {
			button = view instanceof FloatButton ? (FloatButton) view : button;
		}
		return button;
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same instant, with no meta state.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void buttonDragsSnapsFadesAndKeepsItsPosition() {
		FloatButton button = show();
		touch(button, MotionEvent.ACTION_DOWN, 10, 10);
		// Pressing makes the button fully opaque.
		assertEquals(255, button.getImageAlpha());
		touch(button, MotionEvent.ACTION_MOVE, 60, 300);
		// The button moves by the finger's offset from the down point: 60-10 and 300-10.
		assertEquals(50, button.mLayoutParams.x);
		assertEquals(290, button.mLayoutParams.y);
		// lower left quarter, nearer the left edge than the bottom one
		touch(button, MotionEvent.ACTION_UP, 60, 300);
		assertEquals(0, button.mLayoutParams.x);
		assertEquals(290, button.mLayoutParams.y);
		// At four seconds after release it is still opaque, and by five it has faded to 100, so
		// the fade falls between the two.
		shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
		assertEquals(255, button.getImageAlpha());
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertEquals(100, button.getImageAlpha());

		Dorrevik.getInstance().pause();
		assertFalse(Dorrevik.getInstance().isShowingFloatingButton());
		// Pausing hides the button and stores its position under these keys; the default of -1
		// would show a missing value.
		assertEquals(0, Util.getFromSharedPreferences("key_floating_button_x", context(), -1));
		assertEquals(290, Util.getFromSharedPreferences("key_floating_button_y", context(), -1));
		Dorrevik.getInstance().destroy();
		// Spoiling y and then calling init() shows that the stored 290 is read back.
		MyApplication.getLayoutParams().y = 7;
		init();
		assertEquals(290, MyApplication.getLayoutParams().y);
	}

	@Test
	public void onlyARotationRescalesThePosition() {
		FloatButton button = show();
		int x = button.mLayoutParams.x;
		int y = button.mLayoutParams.y;
		// A configuration broadcast with no change of orientation must leave the position alone.
		context().sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(x, button.mLayoutParams.x);
		assertEquals(y, button.mLayoutParams.y);
		RuntimeEnvironment.setQualifiers("+land");
		context().sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		WindowManager wm = (WindowManager) context().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		assertTrue(width > height);
		// Each coordinate is multiplied before the integer division; for example x 100 with width
		// 800 and height 480 gives 80000/480 = 166.
		assertEquals(x * width / height, button.mLayoutParams.x);
		assertEquals(y * height / width, button.mLayoutParams.y);
	}

	@Test
	public void tapOpensTheMenuWhoseEntriesOpenTheirScreens() {
		MsgTO msg = new MsgTO();
		msg.msgId = 5;
		FloatButton button = show();
		// Saved after the button is shown; the badge reads "1" once the menu opens.
		DatabaseUtil.getInstance(context()).saveMsg(msg);
		touch(button, MotionEvent.ACTION_DOWN, 5, 5);
		touch(button, MotionEvent.ACTION_UP, 5, 5);
		// The tap opens the menu only after the looper runs.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		FloatMenu menu = (FloatMenu) ShadowDialog.getLatestDialog();
		assertTrue(Dorrevik.getInstance().isFloatMenuShowing());
		TextView count = (TextView) menu.findViewById(R.id.dcn_message_count);
		assertEquals(View.VISIBLE, count.getVisibility());
		assertEquals("1", count.getText().toString());
		// a tap outside closes it
		menu.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
		assertFalse(menu.isShowing());

		// Entries are paired with the positions they pass. Forum and prefecture share position 4,
		// and only the forum entry (i == 1) sets IS_FORUM.
		int[] entries = { R.id.dcn_ucenter, R.id.dcn_forum, R.id.dcn_prefecture, R.id.dcn_charge, R.id.dcn_message };
		int[] positions = { 1, 4, 4, 3, 8 };
		for (int i = 0; i < entries.length; i++) {
			// Clicking an entry hides the button, so every round resumes the game to show it
			// again.
			Dorrevik.getInstance().resume(game);
			Dorrevik.getInstance().showFloatingMenu();
			menu = (FloatMenu) ShadowDialog.getLatestDialog();
			menu.findViewById(entries[i]).performClick();
			assertFalse(menu.isShowing());
			assertFalse(Dorrevik.getInstance().isShowingFloatingButton());
			Intent intent = shadowOf(game).getNextStartedActivity();
			assertEquals(SdkActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(positions[i], intent.getIntExtra(SdkActivity.KEY_POSITION, -1));
			assertEquals(i == 1, intent.getBooleanExtra(SdkActivity.IS_FORUM, false));
		}
	}
}
