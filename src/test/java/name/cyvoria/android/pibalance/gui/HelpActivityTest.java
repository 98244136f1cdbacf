/*
 * Opens the help screen the way a user would, through the launcher screen's button. It checks the
 * theme chosen by preference, the font, the Up action, the feedback mail the screen builds, and
 * ViewStyler's text and padding helpers. The helpers locate buttons by child position, so
 * reordering those layouts breaks them.
 */
package name.cyvoria.android.pibalance.gui;

import android.content.Intent;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import name.cyvoria.android.pibalance.Application;
import name.cyvoria.android.pibalance.Phone;
import name.cyvoria.android.pibalance.R;
import name.cyvoria.android.pibalance.tracking.ViewStyler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The help screen from the launcher screen: themes, fonts, feedback mail. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    /**
     * The help button is taken as the third child (index 2) of the layout holding check_balance;
     * the Intent it starts is then used to build HelpActivity.
     */
    private static HelpActivity openHelp(Application app) {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((LinearLayout) main.findViewById(R.id.check_balance).getParent()).getChildAt(2).performClick();
        final Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
    }

    /**
     * Contact me is the second child (index 1) of help_screen.
     */
    private static void clickContactMe(HelpActivity help) {
        ((LinearLayout) help.findViewById(R.id.help_screen)).getChildAt(1).performClick();
    }

    @Test
    public void helpOpensInEachThemeWithLightFontAndUpCloses() throws Exception {
        final Application app = Phone.install("25001", "sub1");
        final int[] themes = {R.style.AppTheme_Light, R.style.AppTheme_Dark, R.style.AppTheme_Warm};
        final String[] keys = {"light", "dark", "warm"};
        for (int i = 0; i < themes.length; i++) {
            // The "st-theme" value picks the style, e.g. "dark" must give R.style.AppTheme_Dark.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("st-theme", keys[i]).commit();
            final HelpActivity help = openHelp(app);
            assertEquals(themes[i], (int) shadowOf(help).callGetThemeResId());
            final TextView content = help.findViewById(R.id.help_content);
            assertTrue(content.getText().toString().contains("accessibility service"));
            // Anything but the default typeface passes, which is how the light font is detected.
            assertNotEquals(Typeface.DEFAULT, content.getTypeface());
            shadowOf(help).clickMenuItem(android.R.id.home);
            assertTrue(help.isFinishing());
        }
        // Each opening is tracked; the check reads Robolectric's captured log under the
        // GoogleAnalytics tag.
        assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").stream().anyMatch(log -> log.msg.endsWith("view Help")));
    }

    @Test
    public void contactMeMailsSubjectWithAppVersionProviderAndMode() throws Exception {
        final Application app = Phone.install("25001", "sub1");
        clickContactMe(openHelp(app));
        final Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The subject joins app name, versionName, provider id, the Android release the test runs
        // on, and the request mode.
        assertEquals("piBalance 1.0 25001 Android 15 USSD", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // Setting this flag and restarting adds the donation marker "-D" after the app name.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("SDFKjnnnwnksd890202-", true).commit();
        Phone.restart();
        final HelpActivity help = openHelp(app);
        clickContactMe(help);
        final Intent donated = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(donated.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("piBalance-D 1.0"));

        // checkActivities(true) makes Robolectric refuse intents no activity handles, so the
        // chooser start fails and the help screen answers with a toast.
        shadowOf(app).checkActivities(true);
        clickContactMe(help);
        assertEquals("You have no apps for sending feedback", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stylerUppercasesAndPadsLists() throws Exception {
        final HelpActivity help = openHelp(Phone.install("25001", "sub1"));
        final ViewStyler styler = new ViewStyler(help, help.findViewById(R.id.help_screen));
        styler.uppercaseText(R.id.help_content);
        styler.applyCondensed(R.id.help_content);
        final TextView content = help.findViewById(R.id.help_content);
        // uppercaseText turns the help text to upper case, as its start "PIBALANCE CHECKS" shows.
        assertTrue(content.getText().toString().startsWith("PIBALANCE CHECKS"));

        final ListView list = new ListView(help);
        // applyListPadding sets the top padding from global_screen_padding_top.
        ViewStyler.applyListPadding(help, list);
        assertEquals(help.getResources().getDimensionPixelSize(R.dimen.global_screen_padding_top), list.getPaddingTop());
    }
}
