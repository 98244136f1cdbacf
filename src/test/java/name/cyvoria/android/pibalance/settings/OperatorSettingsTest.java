/*
 * Checks the state that a process start leaves in per-SIM preference files: their names, the
 * defaults filled in for an unsupported operator, the one-time import of the older layout, USSD
 * code validity, and the icon removal done by version migration. simFile opens a SIM's file by
 * name so tests can seed and inspect it directly.
 */
package name.cyvoria.android.pibalance.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import name.cyvoria.android.pibalance.Application;
import name.cyvoria.android.pibalance.Phone;
import name.cyvoria.android.pibalance.R;
import name.cyvoria.android.pibalance.data.PreferenceFiles;
import name.cyvoria.android.pibalance.tracking.SimInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Per-SIM preferences, operator settings and version migration, as the start leaves them. */
@RunWith(RobolectricTestRunner.class)
public class OperatorSettingsTest {

    private static SharedPreferences simFile(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void startFillsSimFileWithUnsupportedDefaults() throws Exception {
        final Application app = Phone.install("25001", "sub1");

        // The file is named operator-subscriber, here "25001-sub1", and the start marks it as
        // filled with defaults.
        assertTrue(simFile(app, "25001-sub1").getBoolean("key-filled-in-with-default-params", false));
        final OperatorSettings settings = new OperatorSettings(app);
        assertEquals(RequestMode.USSD, settings.getRequestMode());
        // 25001 comes out unsupported, so the mode is USSD and the icon is the app's default.
        assertFalse(settings.isOperatorSupported());
        assertEquals(R.drawable.icon, settings.getIconResId());

        settings.resetRequestMode();
        assertEquals(RequestMode.USSD, settings.getRequestMode());
    }

    @Test
    public void eachSimHasItsOwnFileAndNoSimReusesTheLast() throws Exception {
        final Application app = Phone.install(null, null);
        // Without a SIM, and before any SIM was seen, the name is "default".
        assertEquals("default", PreferenceFiles.getPreferencesName(app, new SimInfo(app)));

        Phone.insertSim("25001", "sub1");
        assertEquals("25001-sub1", PreferenceFiles.getPreferencesName(app, new SimInfo(app)));
        Phone.insertSim("25002", "sub2");
        assertEquals("25002-sub2", PreferenceFiles.getPreferencesName(app, new SimInfo(app)));
        Phone.insertSim(null, null);
        // Removing the SIM keeps the last SIM's name, so its file stays in use.
        assertEquals("25002-sub2", PreferenceFiles.getPreferencesName(app, new SimInfo(app)));
    }

    @Test
    public void oldSingleFileLayoutIsImportedOnce() throws Exception {
        final Application app = Phone.install(null, null);
        final SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(app);
        // Seeds the older layout: order balance and a "shared" value in the default preferences,
        // and the USSD code plus a competing "shared" value in "currentData".
        defaults.edit().clear().putInt(app.getString(R.string.keyOrderBalance), 2).putString("shared", "old").commit();
        simFile(app, "currentData").edit().putString("shared", "current").putString(app.getString(R.string.keyUssdRequestCode), "*100#").commit();

        Phone.insertSim("25001", "sub1");
        Phone.restart();
        final OperatorSettings settings = new OperatorSettings(app);
        assertEquals(2, settings.getOrderBalance());
        assertEquals("*100#", settings.getUssdCode().getCode());
        // On import both sources reach the SIM file, and for a key present in both, the
        // "currentData" value wins.
        assertEquals("current", simFile(app, "25001-sub1").getString("shared", null));

        simFile(app, "currentData").edit().putString("shared", "later").commit();
        Phone.insertSim("25002", "sub2");
        Phone.restart();
        // A second SIM later gets no import, so the value written to "currentData" afterwards is
        // not copied.
        assertFalse(simFile(app, "25002-sub2").contains("shared"));
    }

    @Test
    public void ussdCodeIsValidOnlyInUssdForm() throws Exception {
        final Application app = Phone.install("25001", "sub1");
        final OperatorSettings settings = new OperatorSettings(app);
        assertFalse(settings.getUssdCode().isSet());

        final String key = app.getString(R.string.keyUssdRequestCode);
        simFile(app, "25001-sub1").edit().putString(key, "*100#").commit();
        // The same settings object sees a later edit, so the code is read from preferences on each
        // getUssdCode call.
        assertTrue(settings.getUssdCode().isValid());
        simFile(app, "25001-sub1").edit().putString(key, "100").commit();
        assertTrue(settings.getUssdCode().isSet());
        assertFalse(settings.getUssdCode().isValid());
    }

    @Test
    public void updateFromVersionWithoutOneRemovesIconOnce() throws Exception {
        final Application app = Phone.install("25001", "sub1");
        final SharedPreferences prefs = simFile(app, "25001-sub1");
        final String iconKey = app.getString(R.string.keyIconName);
        prefs.edit().putString(iconKey, "@icon").commit();

        Phone.restart();
        // With key-last-version present, a restart keeps the icon.
        assertTrue(prefs.contains(iconKey));

        prefs.edit().remove("key-last-version").commit();
        Phone.restart();
        // Without it the start treats itself as an update, removes the icon and records "1.0" as
        // the last version.
        assertFalse(prefs.contains(iconKey));
        assertEquals("1.0", prefs.getString("key-last-version", null));

        prefs.edit().putString(iconKey, "@icon").commit();
        Phone.restart();
        // With the version recorded again, the next restart leaves a newly stored icon alone.
        assertTrue(prefs.contains(iconKey));
    }
}
