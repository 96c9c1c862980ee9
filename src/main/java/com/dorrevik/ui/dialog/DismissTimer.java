package com.dorrevik.ui.dialog;

/**
 * Background thread that hides the feedback error overlay once three seconds have passed since the
 * last error.
 */
final class DismissTimer extends Thread
{
    private volatile boolean running = true;
    final FeedbackDialog owner;

    DismissTimer(FeedbackDialog dialog)
    {
        owner = dialog;
    }

    /**
     * Only flips a flag; the thread notices it within one 500 ms sleep and then exits without
     * hiding.
     */
    public final void cancel()
    {
        owner.errorTimer = null;
        running = false;
    }

    public final void run()
    {
        // wait until the error has been shown for three seconds
        while (running && System.currentTimeMillis() - owner.lastErrorTime < FeedbackDialog.DELAY_MS) {
			try {
				// Polls every 500 ms, so the overlay hides between 3.0 and 3.5 seconds after the
				// last error.
				Thread.sleep(500L);
			} catch (InterruptedException exception) {
				exception.printStackTrace();
			}
		}
        if (running)
        {
        	// View changes must run on the UI thread, so hiding is posted to the activity. The
        	// field is cleared first, so an error shown meanwhile starts a timer of its own.
            owner.errorTimer = null;
        	owner.activity.runOnUiThread(new HideErrorRunnable(this));
        }
    }
}
