/*
 * Keeps the last app version in the app's preference file. On the first launch it simply stores
 * the version. A later launch with no stored version counts as an update from a build that never
 * stored one. In that case it stores the version and removes the saved icon name, so the operator
 * icon falls back to the default.
 */
package name.cyvoria.android.pibalance.tracking;

import android.content.Context;
import android.content.SharedPreferences;

import name.cyvoria.android.pibalance.R;
import name.cyvoria.android.pibalance.data.PreferenceFiles;

public final class VersionMigrator {

    private final Context context;
    private final SharedPreferences prefs;

    public VersionMigrator(Context context) {
        this.context = context;
        this.prefs = PreferenceFiles.getPreferences(this.context);
    }

    public final void checkVersion(int launchCount, String currentVersion) {
        if (launchCount == 1) {
            saveVersion(currentVersion);
        }
        else {
            String lastVersion = prefs.getString("key-last-version", "0");
            // "0" is the default for a missing key. Once any version is stored, this branch never
            // runs again, whatever the version.
            if (lastVersion.equals("0")) {
                saveVersion(currentVersion);

                String iconKey = context.getString(R.string.keyIconName);
                prefs.edit().remove(iconKey).apply();
                Logger.log("Update performed");
            }
        }
    }

    private void saveVersion(String currentVersion) {
        prefs.edit().putString("key-last-version", currentVersion).apply();
    }

}
