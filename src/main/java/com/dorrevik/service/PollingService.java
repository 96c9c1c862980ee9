/*
 * Android service that, on each start, runs one message poll on a new PollingThread; binding
 * returns null. It holds the context plus the page and page size that the thread sends and that
 * PollingCallback resets or advances.
 */
package com.dorrevik.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class PollingService extends Service {
    static final String TAG = PollingService.class.getSimpleName();
    public static final String ACTION_POLLING = "action.dorrevik.polling.service";

    Context context;
    /**
     * One-based; reset to 1 when a poll returns no messages.
     */
    int page = 1;
    int pageSize = 100;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.context = this;
        Log.d(TAG, "polling service oncreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "finish polling...");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.d(TAG, "start polling...");
        PollingThread polling = new PollingThread(this);
        polling.start();
    }
}
