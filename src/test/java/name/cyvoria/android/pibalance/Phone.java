/*
 * Lets tests drive the app like a device: insertSim shapes the shadow TelephonyManager, and
 * restart replays a process start on the same Application object. install clears the default
 * preferences before doing both. Every start waits for the licence thread, so its result is
 * settled before a test asserts.
 */
package name.cyvoria.android.pibalance;

import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import name.cyvoria.android.pibalance.premium.ProManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone the app runs on: its SIM, and starts of the app's process after the one that Robolectric
 * makes before each test.
 */
public final class Phone {

    public static Application app() {
        return (Application) RuntimeEnvironment.getApplication();
    }

    /** A SIM with this MCC+MNC and subscriber id; no SIM for a null operator. */
    public static void insertSim(String operator, String subscriberId) {
        final ShadowTelephonyManager telephony = shadowOf(app().getSystemService(TelephonyManager.class));
        telephony.setSimState(operator == null ? TelephonyManager.SIM_STATE_ABSENT : TelephonyManager.SIM_STATE_READY);
        telephony.setSimOperator(operator);
        telephony.setSubscriberId(subscriberId);
        telephony.setSimOperatorName("Operator " + operator);
        telephony.setSimCountryIso("ru");
    }

    /** The process starts again, with nothing cached: Application.onCreate, then its licence check runs out. */
    public static Application restart() throws InterruptedException {
        // Clears the Pro value ProManager caches, so loadPro in onCreate reads preferences again
        // instead of reusing the last start's result.
        ReflectionHelpers.setStaticField(ProManager.class, "cachedPro", null);
        app().onCreate();
        awaitLicenceCheck();
        return app();
    }

    /** The first start of a new install on a phone with this SIM. */
    public static Application install(String operator, String subscriberId) throws InterruptedException {
        // A check still running from the earlier start could otherwise reset Pro after the
        // preferences below are cleared.
        awaitLicenceCheck();
        PreferenceManager.getDefaultSharedPreferences(app()).edit().clear().commit();
        insertSim(operator, subscriberId);
        return restart();
    }

    public static void awaitLicenceCheck() throws InterruptedException {
        // The thread class is package-private in another package, so it is matched by simple name;
        // each join waits at most 5 s, and a thread already finished is not listed.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getSimpleName().equals("LicenseCheckThread")) {
                thread.join(5000);
            }
        }
    }
}
