/*
 * Sends the balance USSD code through a call intent and filters the replies that come back.
 * sendRequest gives up, returning false, unless the app's accessibility service is enabled, the
 * operator code is valid, a background request meets a screen that is off, and a SIM is present.
 * Only then does it start the call and store the send time under the current request count.
 * handleResponse drops unrequested replies unless the user was present within the last second,
 * gives the reply that stored send time, and passes replies containing a digit to
 * ResponseHandlerService. Its result tells the caller whether to close the dialog.
 * setUserPresenceTime keeps the presence time both in memory and in default preferences, which
 * handleResponse reads.
 */
package name.cyvoria.android.pibalance.data;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.accessibility.AccessibilityManager;

import java.util.List;

import name.cyvoria.android.pibalance.settings.UssdCode;
import name.cyvoria.android.pibalance.tracking.Logger;
import name.cyvoria.android.pibalance.tracking.SimInfo;

public final class UssdController implements UssdSender {
    private final Context context;
    private final AppSettings settings;
    private final SharedPreferences preferences;
    /**
     * Null means not yet loaded from default preferences. Volatile makes a value set on one thread
     * visible to handleResponse on another.
     */
    private volatile Long userPresenceTime;


    public UssdController(Context context, AppSettings settings) {
        this.context = context;
        this.settings = settings;
        // The per-SIM file is chosen once, when the object is built, so a later SIM change is not
        // seen by this instance.
        this.preferences = PreferenceFiles.getPreferences(context);
    }

    @Override
    public boolean sendRequest(boolean isFromMainApp) {
        if (!isAccessibilityServiceEnabled(context)) {
            return false;
        }
        
        final UssdCode ussdCode = settings.getOperatorSettings().getUssdCode();
        if (!ussdCode.isValid()) {
            return false;
        }
        final String code = ussdCode.getCode();

        final PowerManager powerMgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A request not from the main app counts as background and is refused while the screen is
        // on.
        if (!isFromMainApp && powerMgr.isScreenOn()) {
            Logger.log("Avoid to send background ussd request, because SCREEN is ON");
            return false;
        }

        if (!new SimInfo(context).isAvailable()) {
            Logger.log("Couldn't send USSD request. Network not available");
            return false;
        }

        final Intent intent = new Intent(Intent.ACTION_CALL);
        // Uri.encode escapes characters such as "#", which a tel: URI would otherwise read as a
        // fragment.
        intent.setData(Uri.parse("tel:" + Uri.encode(code)));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The same slot value, 0, is put under each of the following SIM-selection extras.
        final int simNumber = 0;
        intent.putExtra("simId", simNumber);
        intent.putExtra("subscription", simNumber);
        intent.putExtra("simSlot", simNumber);
        intent.putExtra("phone_type", 1);
        intent.putExtra("fromDialer", true);
        context.startActivity(intent);

        // Only requests made from the main app are marked as sent; background requests skip this
        // step.
        if (isFromMainApp) {
            settings.markRequestSent();
        }

        // handleResponse reads this timestamp back under the same count and uses the current
        // time if it is missing.
        final int requestNumber = settings.getRequestCount();
        // The count is read after markRequestSent, so the key uses the count as it stands once the
        // request is marked.
        preferences.edit()
                .putLong("key-request-timestamp-number-" + requestNumber, System.currentTimeMillis())
                .apply();

        Logger.log("USSD request was sent. Code=" + code);

        return true;
    }

    @Override
    public boolean handleResponse(UssdResponse response) {
        // This gate applies only when settings show that no response is awaited. Awaited responses
        // skip it.
        if (!settings.isWaitingResponse()) {
            final long now = System.currentTimeMillis();
            if (userPresenceTime == null) {
                final SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                // With nothing stored, the default is now minus 1000. The duration is then exactly
                // 1000, which is not above 1000, so the response is accepted.
                userPresenceTime = defaultPreferences.getLong("key-user-presence-time", now - 1000);
            }

            // A stored time of 0 gives a duration of 0, which accepts the response. Presence 5000
            // ms ago gives 5000, which is above 1000, so the response is ignored.
            final long userPresenceDuration = userPresenceTime != 0 ? now - userPresenceTime : 0;
            Logger.log("Response not waited, and userPresenceDuration = " + userPresenceDuration);

            if (userPresenceDuration > 1000) {
                Logger.log("Ignore unwanted response, userPresenceDuration > 1000");
                return false;
            }
        }

        final int requestNumber = settings.getRequestCount();
        response.setTimestamp(
                preferences.getLong("key-request-timestamp-number-" + requestNumber, System.currentTimeMillis())
        );

        final boolean shouldCloseDialog;
        // responses without any digit are not processed
        if (!response.getText().matches("(?s).*[0-9].*")) {
            if (settings.isKeepDialogOpen()) {
                Logger.log("Ignore a weird ussd response but don't close dialog");
                shouldCloseDialog = false;
            } else {
                Logger.log("Ignore a weird ussd response and close dialog");
                shouldCloseDialog = true;
            }
        } else {
            // Every response that contains a digit is handed off here and also closes the dialog.
            ResponseHandlerService.handle(context, response);
            shouldCloseDialog = true;
        }

        return shouldCloseDialog;
    }

    public void setUserPresenceTime(long userPresenceTime) {
        this.userPresenceTime = userPresenceTime;
        final SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Stored so that a new instance, whose field starts as null, loads the same time.
        defaultPreferences.edit().putLong("key-user-presence-time", userPresenceTime).apply();
    }

    public static boolean isAccessibilityServiceEnabled(Context context) {
        final AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Only services registered with visual feedback are listed, so the app's own service is
        // found only if it declares that feedback type.
        final List<AccessibilityServiceInfo> enabledServices = manager.getEnabledAccessibilityServiceList(
                AccessibilityServiceInfo.FEEDBACK_VISUAL);
        final String packageName = context.getPackageName();

        for (AccessibilityServiceInfo service : enabledServices) {
            if (packageName.equals(service.getResolveInfo().serviceInfo.packageName)) {
                return true;
            }
        }

        return false;
    }

}
