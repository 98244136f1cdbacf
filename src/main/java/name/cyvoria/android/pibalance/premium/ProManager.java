/*
 * Answers premium-status questions for the app from a static pro switch, a preference flag cached
 * in memory, and purchase checks through the billing library. The switch starts false, and it only
 * reflects stored state after loadPro has run; resetPro clears it both in memory and in
 * preferences. isDonated reads its preference once per process and keeps it in cachedPro. It
 * reports false whenever the pro switch is on, so callers see pro and donated as exclusive states.
 */
package name.cyvoria.android.pibalance.premium;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import net.robotmedia.billing.BillingController;

public final class ProManager {

    static Boolean cachedPro = null;

    /**
     * True if the billing library reports any one of the three donation product ids as purchased.
     */
    static boolean isDonationPurchased(Context context) {
        boolean donated1 = BillingController.isPurchased(context, "com.example.pibalance.donate1");
        boolean donated3 = BillingController.isPurchased(context, "com.example.pibalance.donate3d");
        boolean donated5 = BillingController.isPurchased(context, "com.example.pibalance.donate5d");
        return donated1 || donated3 || donated5;
    }

    public static boolean isDonated(Context context) {
        // Pro takes precedence, so a donation is never reported while pro is on.
        if (ProFlag.enabled) {
            return false;
        }
        // After the first read, later changes to this preference are not seen while cachedPro
        // holds a value.
        if (cachedPro == null) {
            cachedPro = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SDFKjnnnwnksd890202-", false);
        }
        return cachedPro;
    }

    public static boolean isProOrDonated(Context context) {
        return ProFlag.enabled || isDonated(context);
    }

    public static boolean isProEnabled() {
        return ProFlag.enabled;
    }

    public static void resetPro(Context context) {
        ProFlag.enabled = false;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean("skjvsbbbbbbslfjjjf", ProFlag.enabled).apply();
    }

    public static void loadPro(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // When the key has never been written, the default of true turns pro on.
        ProFlag.enabled = prefs.getBoolean("skjvsbbbbbbslfjjjf", true);
    }

    public static void startLicenseCheck(Context context) {
        // The check runs on its own thread, so this returns before it finishes.
        new LicenseCheckThread(context).start();
    }

    public static String getProductName() {
        return "piBalance Pro";
    }

    public static void openMarketPage(Context context) {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse("market://details?id=com.example.pibalance.pro"));
        context.startActivity(marketIntent);
    }
}
