/*
 * Turns each accessibility event into a UssdResponse for its own UssdController and presses Back
 * when the controller says the dialog should be closed.
 */
package name.cyvoria.android.pibalance.data;

import android.accessibilityservice.AccessibilityService;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

/**
 * Reads the USSD dialogs of the phone app (see res/xml/ussd_service.xml) and closes them when told to.
 */
public final class UssdAccessibilityService extends AccessibilityService {

    private UssdController ussdController;

    @Override
    public void onCreate() {
        super.onCreate();
        // AppSettings must already be initialised here; Application.onCreate runs before any
        // service of the process is created.
        ussdController = new UssdController(this, AppSettings.getInstance());
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        final String text = TextUtils.join("\n", event.getText());
        if (ussdController.handleResponse(new UssdResponse(text))) {
            performGlobalAction(GLOBAL_ACTION_BACK);
        }
    }

    @Override
    public void onInterrupt() {
    }
}
