package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Google Analytics SDK: sends nothing, writes each view to the log.
 */
public final class GoogleAnalytics {

    private static GoogleAnalytics instance;
    private Tracker defaultTracker;

    /**
     * The context is ignored here, while the real SDK uses it to set up its singleton.
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * Makes the tracker that getDefaultTracker then returns.
     */
    public Tracker getTracker(String trackingId) {
        defaultTracker = new Tracker(trackingId);
        return defaultTracker;
    }

    public Tracker getDefaultTracker() {
        return defaultTracker;
    }

    public static final class Tracker {

        private final String trackingId;

        Tracker(String trackingId) {
            this.trackingId = trackingId;
        }

        public void sendView(String screenName) {
            Log.i("GoogleAnalytics", trackingId + " view " + screenName);
        }
    }
}
