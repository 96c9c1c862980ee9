package com.dorrevik.ui.pay;

import android.os.CountDownTimer;
import android.view.View;

/**
 * Hides the pay view's error a while after it was shown.
 */
final class ErrorHideTimer extends CountDownTimer {
	private static final long ERROR_DISPLAY_MS = 3000;
	final PayView owner;

	ErrorHideTimer(PayView owner) {
		// Ticks every second, but only onFinish acts; onTick does nothing.
		super(ERROR_DISPLAY_MS, 1000);
		this.owner = owner;
	}

	@Override
	public final void onFinish() {
		// A newer error restarts the wait instead of being hidden early.
		if (System.currentTimeMillis() - owner.errorShownTime >= ERROR_DISPLAY_MS) {
			owner.errorLayer.setVisibility(View.GONE);
			owner.errorTimer = null;
		} else {
			start();
		}
	}

	@Override
	public final void onTick(long millisUntilFinished) {
	}

	/** Cleared from the owner too, so the next error starts a new timer. */
	final void stopTimer() {
		cancel();
		// Cleared only while this is still the owner's timer, so a newer one is left in place.
		if (owner.errorTimer == this) {
			owner.errorTimer = null;
		}
	}
}
