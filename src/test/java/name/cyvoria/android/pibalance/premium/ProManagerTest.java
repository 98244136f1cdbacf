/*
 * Checks how ProManager's Pro and donation state follow stored flags and the licence check, and
 * which market page it opens.
 */
package name.cyvoria.android.pibalance.premium;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import name.cyvoria.android.pibalance.Application;
import name.cyvoria.android.pibalance.Phone;
import name.cyvoria.android.pibalance.gui.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProManagerTest {

    @Test
    public void refusedLicenceTurnsProOffForGood() throws Exception {
        final Application app = Phone.install("25001", "sub1");
        // After install Pro is off, since the refusal during that start already reset it.
        assertFalse(ProManager.isProEnabled());

        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        ProManager.loadPro(app);
        // With no stored flags, loadPro turns Pro on; the check started next refuses and turns it
        // off again.
        assertTrue(ProManager.isProEnabled());
        ProManager.startLicenseCheck(app);
        Phone.awaitLicenceCheck();
        assertFalse(ProManager.isProEnabled());

        // After restart clears the cached value, loading again still finds Pro off.
        Phone.restart();
        ProManager.loadPro(app);
        assertFalse(ProManager.isProEnabled());
    }

    @Test
    public void donationFollowsItsFlagOnlyWithoutPro() throws Exception {
        final Application app = Phone.install("25001", "sub1");
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertFalse(ProManager.isDonated(app));
        assertFalse(ProManager.isDonationPurchased(app));

        // This key alone, read at restart, makes the install count as donated.
        prefs.edit().putBoolean("SDFKjnnnwnksd890202-", true).commit();
        Phone.restart();
        assertTrue(ProManager.isDonated(app));
        assertTrue(ProManager.isProOrDonated(app));

        // With this second key loaded, isDonated turns false while isProOrDonated stays true, so
        // donation counts only while Pro is off.
        prefs.edit().putBoolean("skjvsbbbbbbslfjjjf", true).commit();
        ProManager.loadPro(app);
        assertFalse(ProManager.isDonated(app));
        assertTrue(ProManager.isProOrDonated(app));
    }

    @Test
    public void marketPageShowsProApp() {
        final MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProManager.openMarketPage(screen);
        final Intent market = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The URI opens the store page of the Pro package.
        assertEquals("market://details?id=com.example.pibalance.pro", market.getDataString());
        assertEquals("piBalance Pro", ProManager.getProductName());
    }
}
