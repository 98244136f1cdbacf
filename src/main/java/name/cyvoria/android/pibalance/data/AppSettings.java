/*
 * Holds one static instance, set by init, that reads and writes request state in the per-SIM
 * preferences file; operator values go through a new OperatorSettings built on each call.
 * markRequestSent moves the state to waiting and setLastResponse ends it, so isWaitingResponse is
 * true only between those two calls.
 */
package name.cyvoria.android.pibalance.data;

import android.content.Context;
import android.content.SharedPreferences;

import name.cyvoria.android.pibalance.settings.OperatorSettings;
import name.cyvoria.android.pibalance.settings.RequestMode;

/**
 * The app's one settings object; its values are kept in the current SIM's preferences file.
 */
public final class AppSettings {

    private static AppSettings instance;

    private final Context context;

    private AppSettings(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        instance = new AppSettings(context);
    }

    public static AppSettings getInstance() {
        return instance;
    }

    /**
     * The file is looked up on every call, not cached, so each read and write goes to whatever
     * file PreferenceFiles names at that moment.
     */
    private SharedPreferences getPreferences() {
        return PreferenceFiles.getPreferences(context);
    }

    public final OperatorSettings getOperatorSettings() {
        return new OperatorSettings(context);
    }

    public final RequestMode getRequestMode() {
        return getOperatorSettings().getRequestMode();
    }

    public final int getOrderBalance() {
        return getOperatorSettings().getOrderBalance();
    }

    /**
     * Both values go in one editor, e.g. a count of 0 becomes 1 together with the waiting flag;
     * the count is read before the edit starts.
     */
    public final void markRequestSent() {
        getPreferences().edit()
                .putInt("key-request-count", getRequestCount() + 1)
                .putBoolean("key-waiting-response", true)
                .apply();
    }

    public final int getRequestCount() {
        return getPreferences().getInt("key-request-count", 0);
    }

    public final boolean isWaitingResponse() {
        return getPreferences().getBoolean("key-waiting-response", false);
    }

    public final boolean isKeepDialogOpen() {
        return getPreferences().getBoolean("key-keep-dialog-open", false);
    }

    public final String getLastResponse() {
        return getPreferences().getString("key-last-response", null);
    }

    /**
     * Keeps the response and ends the wait for it.
     */
    final void setLastResponse(String text) {
        getPreferences().edit()
                .putString("key-last-response", text)
                .putBoolean("key-waiting-response", false)
                .apply();
    }
}
