package com.dorrevik.ui.pay;

/**
 * Hides the pay view's error a while after it was shown.
 */
final class ErrorHideTimer {
	final PayView owner;

	ErrorHideTimer(PayView owner) {
		this.owner = owner;
	}

	final void start() {
	}

	final void stopTimer() {
	}
}
