/*
 * Wraps android.util.Log at the debug, verbose, info, error and warn levels, with each level
 * taking either the fixed TAG or a tag the caller supplies, and it drops every message when DEBUG
 * is false.
 */
package com.dorrevik.util;

import android.util.Log;

/**
 * Provides helper methods for logging.
 */
public final class Logger {

    /**
     * Tag used by the one-argument overloads.
     */
    private static final String TAG = "com.dorrevik";

    /**
     * Whether debug messages will be logged.
     */
    public static final boolean DEBUG = true;

    /**
     * DEBUG is a compile-time constant, so these checks are resolved when compiling and cost
     * nothing at run time.
     */
    private static void debug(String message) {
        if (DEBUG) {
            Log.d(TAG, message);
        }
    }

    /**
     * The two-argument overloads let the caller choose the tag instead of TAG; the other levels
     * below follow the same pairing.
     */
    private static void debug(String tag, String message) {
        if (DEBUG) {
            Log.d(tag, message);
        }
    }

    private static void verbose(String message) {
        if (DEBUG) {
            Log.v(TAG, message);
        }
    }

    private static void verbose(String tag, String message) {
        if (DEBUG) {
            Log.v(tag, message);
        }
    }

    private static void info(String message) {
        if (DEBUG) {
            Log.i(TAG, message);
        }
    }

    private static void info(String tag, String message) {
        if (DEBUG) {
            Log.i(tag, message);
        }
    }

    private static void error(String message) {
        if (DEBUG) {
            Log.e(TAG, message);
        }
    }

    private static void error(String tag, String message) {
        if (DEBUG) {
            Log.e(tag, message);
        }
    }

    private static void warn(String message) {
        if (DEBUG) {
            Log.w(TAG, message);
        }
    }

    private static void warn(String tag, String message) {
        if (DEBUG) {
            Log.w(tag, message);
        }
    }

}
