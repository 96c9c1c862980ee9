package com.dorrevik.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.dorrevik.R;

/**
 * Countdown on a "get code" button: the button is disabled and shows the seconds left, then gets
 * its R.string.dcn_get_code text back and is enabled again.
 */
public class CountdownTimer {
    // Seconds before a new code may be asked for.
    static final int SECONDS = 60;
    private static final long TICK = 1000L;

    final Context context;
    final TextView button;
    private final Ticker ticker;

    public CountdownTimer(Context context, TextView button) {
        this.context = context;
        this.button = button;
        // 60 seconds at one tick per 1000 ms gives a 60000 ms countdown.
        this.ticker = new Ticker(this, SECONDS * TICK);
    }

    /**
     * Starts the countdown; must be called on the UI thread.
     */
    public void start() {
        if (button == null) {
            return;
        }
        button.setEnabled(false);
        // The button reads 60s from the moment it is disabled, before the ticker reports anything.
        showSeconds(SECONDS);
        ticker.start();
    }

    /**
     * Ends the countdown at once: the button is ready again.
     */
    public void stop() {
        // Cancelled first, so no later tick writes seconds over the restored text.
        ticker.cancel();
        finish();
    }

    void showSeconds(int seconds) {
        button.setText(seconds + "s");
    }

    void finish() {
        button.setText(context.getString(R.string.dcn_get_code));
        button.setEnabled(true);
    }

    /**
     * Ticks once a second; the remaining time is rounded up to whole seconds.
     */
    static final class Ticker extends CountDownTimer {
        final CountdownTimer owner;

        Ticker(CountdownTimer owner, long millis) {
            super(millis, TICK);
            this.owner = owner;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Rounds up, so 59400 ms left gives (59400 + 999) / 1000 = 60. Any tick with time left
            // shows at least 1s.
            owner.showSeconds((int) ((millisUntilFinished + TICK - 1) / TICK));
        }

        @Override
        public void onFinish() {
            owner.finish();
        }
    }
}
