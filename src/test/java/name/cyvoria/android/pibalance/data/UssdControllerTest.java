/*
 * Drives a whole balance request from the launcher button to the stored answer, plus the cases
 * where a request is refused or a dialog is ignored. Each test starts from a fresh install with
 * SIM 25001/sub1, this app's accessibility service marked enabled, and *100# stored in that SIM's
 * file. showDialog plays the part of the phone app's USSD window.
 */
package name.cyvoria.android.pibalance.data;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.PowerManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import name.cyvoria.android.pibalance.Application;
import name.cyvoria.android.pibalance.Phone;
import name.cyvoria.android.pibalance.R;
import name.cyvoria.android.pibalance.gui.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Balance requests from the launcher screen and USSD responses through the accessibility service. */
@RunWith(RobolectricTestRunner.class)
public class UssdControllerTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Phone.install("25001", "sub1");
        enableAccessibilityService(app.getPackageName());
        storeUssdCode("*100#");
    }

    private void enableAccessibilityService(String packageName) {
        final ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.serviceInfo = new ServiceInfo();
        resolveInfo.serviceInfo.packageName = packageName;
        final AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        // AccessibilityServiceInfo has no public setter for its ResolveInfo, so it is set by
        // reflection; the package name it carries marks the enabled service as this app's or
        // another's.
        ReflectionHelpers.setField(info, "mResolveInfo", resolveInfo);
        shadowOf((AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE))
                .setEnabledAccessibilityServiceList(Collections.singletonList(info));
    }

    private void storeUssdCode(String code) {
        // The code goes to the per-SIM file, where the operator settings read it.
        PreferenceFiles.getPreferences(app).edit().putString(app.getString(R.string.keyUssdRequestCode), code).commit();
    }

    /** The accessibility service reads a dialog; returns whether it closed it. */
    private boolean showDialog(String text) {
        // A new service per call runs onCreate and so builds its own UssdController; the Back
        // action is what closing the dialog looks like from outside.
        final UssdAccessibilityService service = Robolectric.buildService(UssdAccessibilityService.class).create().get();
        final AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.getText().add(text);
        service.onAccessibilityEvent(event);
        return shadowOf(service).getGlobalActionsPerformed().contains(AccessibilityService.GLOBAL_ACTION_BACK);
    }

    @Test
    public void buttonDialsCodeAndAnswerIsShownOnLauncherScreen() throws Exception {
        final ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        screen.get().findViewById(R.id.check_balance).performClick();

        final Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The '#' of "*100#" is encoded as %23 in the tel URI.
        assertEquals("tel:*100%23", call.getDataString());
        assertEquals(0, call.getIntExtra("simSlot", -1));
        final AppSettings settings = AppSettings.getInstance();
        assertTrue(settings.isWaitingResponse());
        assertEquals(1, settings.getRequestCount());
        // The timestamp key is numbered by the request count, here 1.
        assertTrue(PreferenceFiles.getPreferences(app).contains("key-request-timestamp-number-1"));

        assertTrue(showDialog("Balance 12.50 RUB"));
        final Intent handle = shadowOf(app).getNextStartedService();
        Robolectric.buildService(ResponseHandlerService.class, handle).create().startCommand(0, 1);
        // ResponseHandlerService stores the text on a worker thread, so the test polls up to 500
        // times 10 ms, about 5 s, for the waiting flag to clear.
        for (int i = 0; i < 500 && settings.isWaitingResponse(); i++) {
            Thread.sleep(10);
        }
        assertFalse(settings.isWaitingResponse());
        assertEquals("Balance 12.50 RUB", settings.getLastResponse());

        // Pausing and resuming reruns onResume, which reloads the last response into the view.
        screen.pause().resume();
        assertEquals("Balance 12.50 RUB", ((TextView) screen.get().findViewById(R.id.last_response)).getText().toString());
    }

    @Test
    public void digitlessResponseIsDroppedAndClosedUnlessKeptOpen() {
        // Puts the settings in the waiting state, so the dialog below counts as awaited.
        AppSettings.getInstance().markRequestSent();
        assertTrue(showDialog("Unknown request"));
        // A text without digits is dropped: the dialog is closed but no ResponseHandlerService is
        // started.
        assertNull(shadowOf(app).getNextStartedService());

        PreferenceFiles.getPreferences(app).edit().putBoolean("key-keep-dialog-open", true).commit();
        assertFalse(showDialog("Unknown request"));
    }

    @Test
    public void unawaitedResponseWhileUserIsPresentIsIgnored() {
        // The user was present 2 s ago and no request is awaited, so the dialog is left open and
        // nothing is stored.
        new UssdController(app, AppSettings.getInstance()).setUserPresenceTime(System.currentTimeMillis() - 2000);
        assertFalse(showDialog("Balance 12.50 RUB"));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void requestIsRefusedWithoutItsConditions() {
        final UssdController controller = new UssdController(app, AppSettings.getInstance());
        // A request not from the main app is refused while the screen is on.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsScreenOn(true);
        assertFalse(controller.sendRequest(false));

        // "100" is set but not valid, so even a main-app request is refused.
        storeUssdCode("100");
        assertFalse(controller.sendRequest(true));
        storeUssdCode("*100#");

        // With only another package's service enabled, the button's refusal shows as the toast.
        enableAccessibilityService("other.app");
        final MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        screen.findViewById(R.id.check_balance).performClick();
        assertEquals("The balance request was not sent", ShadowToast.getTextOfLatestToast());
        enableAccessibilityService(app.getPackageName());

        Phone.insertSim(null, null);
        assertFalse(controller.sendRequest(true));
        // Without a SIM the request is refused, and none of the refused attempts queued a call
        // intent.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
