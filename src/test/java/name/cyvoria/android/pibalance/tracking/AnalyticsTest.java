/*
 * Robolectric tests that check what the app's analytics calls write to the log, which is all the
 * Flurry and Google Analytics stubs do. Each test installs a phone with Phone.install, clears
 * ShadowLog and then does one of two things: it drives MainActivity through its lifecycle, or it
 * calls Analytics directly. It then compares the logged messages for each tag in order.
 */
package name.cyvoria.android.pibalance.tracking;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import name.cyvoria.android.pibalance.Application;
import name.cyvoria.android.pibalance.Phone;
import name.cyvoria.android.pibalance.R;
import name.cyvoria.android.pibalance.data.PreferenceFiles;
import name.cyvoria.android.pibalance.gui.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * Keeps only the message text of each entry for the tag, in the order it was logged.
     */
    private static List<String> logged(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void launcherScreenLogsSessionMainViewAndDailyUsageOnceADay() throws Exception {
        final Application app = Phone.install("25001", "sub1");
        // The USSD code set here is expected back inside requestParams further down.
        PreferenceFiles.getPreferences(app).edit().putString(app.getString(R.string.keyUssdRequestCode), "*100#").commit();
        // Clears the log so that messages from installing and setting up the phone don't count.
        ShadowLog.clear();

        final ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(Arrays.asList("UA-00000000-1 view Main"), logged("GoogleAnalytics"));
        // The four Flurry messages are checked only after stop, once the session end has been
        // logged.
        screen.pause().stop();
        final List<String> flurry = logged("FlurryAgent");
        assertEquals(4, flurry.size());
        assertEquals("Session start", flurry.get(0));
        for (String param : new String[]{"providerId=25001", "providerName=Operator 25001", "countryCode=ru",
                "requestMode=USSD", "isSupported=false", "orderBalance=0"}) {
            // Each parameter is matched with contains because the test doesn't rely on the order
            // in which the map prints its entries.
            assertTrue(param, flurry.get(1).startsWith("Event Daily all operators usage {") && flurry.get(1).contains(param));
        }
        assertTrue(flurry.get(2).startsWith("Event Daily unsupported operators usage.v2 {"));
        assertTrue(flurry.get(2).contains("requestParams=25001>Operator 25001>ru>USSD>0>*100#>null>"));
        assertEquals("Session end", flurry.get(3));

        // Starting the same screen again must log only a new session, with no second set of daily
        // usage events.
        ShadowLog.clear();
        screen.start();
        assertEquals(Arrays.asList("Session start"), logged("FlurryAgent"));
    }

    @Test
    public void viewsAndEventsWithoutScreenAreLogged() throws Exception {
        final Application app = Phone.install("25001", "sub1");
        // With this preference set and the phone restarted, the main view is logged as "Main D"
        // instead of "Main".
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("SDFKjnnnwnksd890202-", true).commit();
        Phone.restart();
        ShadowLog.clear();
        final Analytics analytics = new Analytics(app);
        analytics.trackMainView();
        analytics.trackStatsView();
        assertEquals(Arrays.asList("UA-00000000-1 view Main D", "UA-00000000-1 view Stats"), logged("GoogleAnalytics"));

        // These static methods log Flurry events without an Analytics instance or a screen.
        Analytics.logRateDialog(true);
        Analytics.logFeatureSelected(3, false);
        final List<String> flurry = logged("FlurryAgent");
        assertEquals("Event Rate app. Dialog {Agreed to rate=true}", flurry.get(0));
        assertTrue(flurry.get(1).startsWith("Event New feature. Selected {"));
        assertTrue(flurry.get(1).contains("ID-applied=3 false"));
    }
}
