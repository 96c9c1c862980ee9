package com.dorrevik.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * A utility class for working with android services.
 */
public final class ServiceUtil {

    /**
     * A method for cancelling an alarm.
     *
     * @param context      a {@link android.content.Context} object
     * @param serviceClazz a {@link java.lang.Class} object
     * @param action       a {@link java.lang.String} object
     */
    public static void cancelAlarm(Context context, Class serviceClazz, String action) {
        // Cancelling only works if this Intent matches the scheduled one: same service class, same
        // action and request code 0. Extras are not compared.
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, serviceClazz);
        intent.setAction(action);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * A method for starting a repeating alarm.
     *
     * @param context      a {@link android.content.Context} object
     * @param serviceClazz a {@link java.lang.Class} object
     * @param action       a {@link java.lang.String} object
     */
    public static void startRepeatingAlarm(Context context, Class serviceClazz, String action) {
        // ELAPSED_REALTIME does not wake the device. The first run is due immediately, then every
        // half hour. Calling again with the same class and action replaces the earlier alarm
        // instead of adding another.
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        final long repeatInterval = AlarmManager.INTERVAL_HALF_HOUR;

        Intent intent = new Intent(context, serviceClazz);
        intent.setAction(action);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), repeatInterval, pendingIntent);
    }

}
