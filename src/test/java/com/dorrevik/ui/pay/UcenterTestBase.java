/*
 * Opens the member center the way a game would and drives the dialogs it shows. request() has a
 * plain activity ask for the center and captures the intent that call starts. start() launches
 * SdkActivity with that intent and stores the newest dialog in center, which click(int) then
 * searches. controller holds the launched activity so closeCenter() can destroy it after each
 * test. Taps wait out the debounce first, and waitForText and waitForGone hand a condition to
 * waitFor for changes that arrive later.
 */
package com.dorrevik.ui.pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorrevik.CallbackListener;
import com.dorrevik.SdkTestBase;
import com.dorrevik.activity.SdkActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Opens the member center as a game does, and drives the dialogs it shows.
 */
public abstract class UcenterTestBase extends SdkTestBase {
	protected ActivityController<SdkActivity> controller;
	protected Dialog center;

	@After
	public void closeCenter() {
		// controller stays null when a test never reaches start(), so there is nothing to destroy.
		if (controller != null) {
			controller.destroy();
			controller = null;
		}
	}

	/** Asks for the member center from a game's activity; returns the intent started. */
	protected static Intent request(CallbackListener listener) {
		// A fresh activity for each request means getNextStartedActivity returns the intent from
		// this call alone.
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		init().openMemberCenterDialog(game, listener);
		return shadowOf(game).getNextStartedActivity();
	}

	protected Dialog open(CallbackListener listener) {
		return start(request(listener));
	}

	protected Dialog start(Intent intent) {
		controller = Robolectric.buildActivity(SdkActivity.class, intent).setup();
		// The newest dialog after setup is taken as the center; dialogs opened later are fetched
		// with latest().
		center = ShadowDialog.getLatestDialog();
		return center;
	}

	/** The member center drops taps that come within half a second of the last one. */
	protected static void click(View view) throws InterruptedException {
		// 510 ms clears the half-second window with 10 ms to spare, so back-to-back calls are
		// never dropped.
		Thread.sleep(510);
		view.performClick();
	}

	/**
	 * Works only after open() or start() has set center.
	 */
	protected void click(int id) throws InterruptedException {
		click(center.findViewById(id));
	}

	protected static String text(View parent, int id) {
		// Fails with a ClassCastException when the id names a view that is not a TextView.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static String text(Dialog dialog, int id) {
		return text(dialog.getWindow().getDecorView(), id);
	}

	protected static void waitForText(final Dialog dialog, final int id, final String expected) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return expected.equals(text(dialog, id));
			}
		});
	}

	protected static void waitForGone(final Dialog dialog) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !dialog.isShowing();
			}
		});
	}

	protected static Dialog latest() {
		return ShadowDialog.getLatestDialog();
	}
}
