/*
 * After a blink, clears the animating flag and queues the delayed dimming again.
 */
package com.dorrevik.widget.floating;

final class RestartHideRunnable implements Runnable {
	final FloatButton button;

	RestartHideRunnable(FloatButton b) {
		button = b;
	}

	@Override
	public final void run() {
		button.animating = false;
		button.scheduleHide();
	}

}
