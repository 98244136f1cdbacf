/*
 * Checks what Robolectric's own start of the Application leaves behind, then checks that the
 * launcher intent opens MainActivity and that its screen comes up without finishing.
 */
package name.cyvoria.android.pibalance;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.analytics.tracking.android.GoogleAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import name.cyvoria.android.pibalance.data.AppSettings;
import name.cyvoria.android.pibalance.gui.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsApplicationThenLauncherScreen() {
        final Application app = Phone.app();
        assertEquals("1.0", Application.versionName);
        // FLAG_DEBUGGABLE is clear in the test build, so isDebug is false.
        assertFalse(Application.isDebug());
        assertNotNull(AppSettings.getInstance());
        assertNotNull(GoogleAnalytics.getInstance(app).getDefaultTracker());
        // Robolectric runs onCreate once before the test, so the launch count is 1.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("key-launch-count", 0));

        final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup drives the activity through create, start and resume.
        final Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertFalse(activity.isFinishing());
    }
}
