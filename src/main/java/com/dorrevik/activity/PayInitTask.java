package com.dorrevik.activity;

/**
 * Loads the pay view's data once the pay dialog is shown.
 */
final class PayInitTask implements Runnable {

	final SdkActivity activity;

	PayInitTask(SdkActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// loadData shows dialogs and toasts, so it is handed back to the main thread.
		this.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// This runs on the main thread even when run() itself was called from a worker
				// thread.
				activity.paymentLayout.loadData();
			}
		});
	}
}
