/*
 * Resolves a SharedPreferences file per SIM and, once only, moves older settings into it.
 * getPreferences gets the file name from getPreferencesName. With a SIM present, that name is
 * operator and subscriber id joined by "-", and it is saved as the last-used name. Without a SIM,
 * the last-used name is reused, or "default" if none was saved. The import copies the default
 * preferences and the "currentData" file into the per-SIM file. It runs only when an order-balance
 * value shows earlier use, the "already-imported" flag is unset and a SIM is present, and it then
 * sets the flag so it never repeats.
 */
package name.cyvoria.android.pibalance.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

import name.cyvoria.android.pibalance.R;
import name.cyvoria.android.pibalance.tracking.Logger;
import name.cyvoria.android.pibalance.tracking.SimInfo;

public final class PreferenceFiles {

    public static SharedPreferences getPreferences(Context context) {
        final SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final SimInfo simInfo = new SimInfo(context);
        final SharedPreferences preferences = context.getSharedPreferences(getPreferencesName(context, simInfo), Context.MODE_PRIVATE);

        // A missing key yields -1, so only a stored value of 0 or more counts as earlier use.
        final boolean usedBefore = defaultPreferences.getInt(context.getString(R.string.keyOrderBalance), -1) >= 0;
        final boolean alreadyImported = defaultPreferences.getBoolean("already-imported", false);
        // Without a SIM the target may be the shared "default" file, so the import waits until a
        // SIM-specific file can receive it.
        if (usedBefore && !alreadyImported && simInfo.isAvailable()) {
            Logger.log("Import old preferences to new preferences file");
            copyPreferences(defaultPreferences, preferences);

            // This is copied after the default preferences, so a key found in both files ends with
            // the "currentData" value.
            copyPreferences(context.getSharedPreferences("currentData", Context.MODE_PRIVATE), preferences);
            defaultPreferences.edit().putBoolean("already-imported", true).apply();
        }

        return preferences;
    }

    public static String getPreferencesName(Context context, SimInfo simInfo) {
        final SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        final String preferencesFile;
        if (!simInfo.isAvailable()) {
            // Null here means no SIM has been seen since the app stored a name.
            preferencesFile = defaultPreferences.getString("last-used-preferences", null);
            return preferencesFile == null ? "default" : preferencesFile;
        }

        // Every time a SIM is present the name is rebuilt and saved, so a later SIM-less call
        // falls back to the file of the most recent SIM.
        preferencesFile = simInfo.operator + "-" + simInfo.subscriberId;
        defaultPreferences.edit().putString("last-used-preferences", preferencesFile).apply();
        return preferencesFile;
    }

    private static void copyPreferences(SharedPreferences source, SharedPreferences target) {
        final SharedPreferences.Editor targetEditor = target.edit();
        for (Map.Entry<String, ?> preference : source.getAll().entrySet()) {
            final Object v = preference.getValue();
            final String key = preference.getKey();
            // Only boolean, float, int, long and String entries are copied. An entry of any other
            // type is passed over silently.
            if (v instanceof Boolean)
                targetEditor.putBoolean(key, (Boolean) v);
            else if (v instanceof Float)
                targetEditor.putFloat(key, (Float) v);
            else if (v instanceof Integer)
                targetEditor.putInt(key, (Integer) v);
            else if (v instanceof Long)
                targetEditor.putLong(key, (Long) v);
            else if (v instanceof String)
                targetEditor.putString(key, (String) v);
        }
        // A single apply writes all copied entries together, after the loop.
        targetEditor.apply();
    }

}
