/*
 * Sets up the process when it starts: version name and debug flag first, then the settings
 * singleton, analytics, and Pro with its background licence check. After that it counts the
 * launch, runs version migration, and last fills in the defaults for the current SIM's provider.
 * AppSettings.init has to run before anything here or elsewhere calls AppSettings.getInstance,
 * which returns null until then.
 */
package name.cyvoria.android.pibalance;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import name.cyvoria.android.pibalance.data.AppSettings;
import name.cyvoria.android.pibalance.premium.ProManager;
import name.cyvoria.android.pibalance.tracking.Analytics;
import name.cyvoria.android.pibalance.tracking.Logger;
import name.cyvoria.android.pibalance.tracking.SimInfo;
import name.cyvoria.android.pibalance.tracking.VersionMigrator;

public class Application extends android.app.Application {

    public static String versionName;
    private static boolean debug;

    public static boolean isDebug() {
        return debug;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // If the package lookup fails, versionName keeps its old value, null in a fresh
            // process, and that value still goes to checkVersion.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
            Logger.logError("Failed", e);
        }
        debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        AppSettings.init(this);
        new Analytics(this).getGoogleAnalytics();

        ProManager.loadPro(this);
        ProManager.startLicenseCheck(this);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key reads as 0, so the first start stores 1.
        final int launchCount = prefs.getInt("key-launch-count", 0) + 1;
        prefs.edit().putInt("key-launch-count", launchCount).apply();
        new VersionMigrator(this).checkVersion(launchCount, versionName);

        AppSettings.getInstance().getOperatorSettings().fillDefaultParams(new SimInfo(this).providerId);
    }
}
