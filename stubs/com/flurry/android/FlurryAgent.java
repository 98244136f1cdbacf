package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Flurry analytics SDK: sends nothing, writes each session and event to the log.
 */
public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    /**
     * Ignores the context and API key, which Flurry uses to open a session.
     */
    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "Session start");
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "Session end");
    }

    public static void onEvent(String eventId, Map<String, String> parameters) {
        Log.i(TAG, "Event " + eventId + " " + parameters);
    }
}
