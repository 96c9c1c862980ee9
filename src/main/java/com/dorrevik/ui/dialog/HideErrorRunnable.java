package com.dorrevik.ui.dialog;

/**
 * Hides the feedback error overlay on the UI thread when its timer runs out.
 */
final class HideErrorRunnable implements Runnable {
    final DismissTimer timer;

    /**
     * The timer is held only to reach its owner, whose errorTimer and hideError are read when this
     * runs.
     */
    HideErrorRunnable(DismissTimer timer) {
        this.timer = timer;
    }

    @Override
    public final void run() {
        // An error shown after the timer ran out has its own timer, which hides it later.
        if (timer.owner.errorTimer == null) {
            timer.owner.hideError();
        }
    }
}
