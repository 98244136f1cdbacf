/*
 * Sends every message to Android's log under one tag, plain messages at debug level and errors at
 * error level with their stack trace.
 */
package name.cyvoria.android.pibalance.tracking;

import android.util.Log;

public final class Logger {

    private static final String TAG = "piBalance";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logError(String message, Throwable e) {
        Log.e(TAG, message, e);
    }
}
