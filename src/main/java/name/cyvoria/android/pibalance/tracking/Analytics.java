/*
 * Reports usage to Flurry and Google Analytics: screen views, dialog and feature events, and two
 * once-a-day usage events. The daily events are gated by checkAndMarkTracked, which keeps the last
 * send time for each event name in the default preferences and compares calendar dates only.
 * Operator and request details come from AppSettings, OperatorSettings and SimInfo, and pro status
 * comes from ProManager.
 */
package name.cyvoria.android.pibalance.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.GoogleAnalytics;

import java.util.HashMap;
import java.util.Map;

import name.cyvoria.android.pibalance.R;
import name.cyvoria.android.pibalance.data.AppSettings;
import name.cyvoria.android.pibalance.premium.ProManager;
import name.cyvoria.android.pibalance.settings.OperatorSettings;
import name.cyvoria.android.pibalance.settings.RequestMode;
import name.cyvoria.android.pibalance.settings.RequestTemplate;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;

public final class Analytics {

    private Context context;

    public Analytics(Context context) {
        this.context = context;
    }

    public final Analytics startFlurrySession() {
        FlurryAgent.onStartSession(context, "YOUR_FLURRY_API_KEY");
        return this;
    }

    /**
     * Registers a tracker for the tracking id in resources, then hands back the shared
     * GoogleAnalytics instance rather than that tracker.
     */
    public final GoogleAnalytics getGoogleAnalytics() {
        String trackingId = context.getString(R.string.ga_trackingId);
        GoogleAnalytics.getInstance(context).getTracker(trackingId);
        return GoogleAnalytics.getInstance(context);
    }

    public final void endFlurrySession() {
        FlurryAgent.onEndSession(context);
    }

    public static void logRateDialog(boolean agreedToRate) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Agreed to rate", String.valueOf(agreedToRate));
        FlurryAgent.onEvent("Rate app. Dialog", params);
    }

    public static void logFeatureSelected(int featureId, boolean isAvailable) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Feature ID", String.valueOf(featureId));
        params.put("Applied", String.valueOf(isAvailable));
        // Joins both values into one parameter so that pairs can be counted together. For example,
        // feature 7 unavailable gives "7 false".
        params.put("ID-applied", featureId + " " + isAvailable);
        FlurryAgent.onEvent("New feature. Selected", params);
    }

    public final void trackMainView() {
        String mode = "";
        // Produces "Main Pro", "Main D" or plain "Main". Pro is checked first, and isDonated is
        // false while pro is on anyway.
        if (ProManager.isProEnabled()) {
            mode = " Pro";
        }
        else if (ProManager.isDonated(context)) {
            mode = " D";
        }
        GoogleAnalytics.getInstance(context).getDefaultTracker().sendView("Main" + mode);
    }

    public final void trackHelpView() {
        GoogleAnalytics.getInstance(context).getDefaultTracker().sendView("Help");
    }

    public final void trackStatsView() {
        GoogleAnalytics.getInstance(context).getDefaultTracker().sendView("Stats");
    }

    /**
     * Returns true only when the event was actually sent, which happens at most once per calendar
     * day.
     */
    public final boolean logDailyUsage() {
        DateTime now = DateTime.now();
        // The day is marked as tracked before the event is built, so an exception further down
        // still suppresses a retry that day.
        boolean alreadyTracked = checkAndMarkTracked("Daily all operators usage", now);
        if (alreadyTracked) {
            return false;
        }

        Map<String, String> params = new HashMap<String, String>();

        final SimInfo simInfo = new SimInfo(context);
        AppSettings appSettings = AppSettings.getInstance();

        boolean isOperatorSupported = appSettings.getOperatorSettings().isOperatorSupported();
        String requestMode = appSettings.getRequestMode().toString();

        params.put("providerId", String.valueOf(simInfo.providerId));
        params.put("providerName", String.valueOf(simInfo.providerName));
        params.put("countryCode", String.valueOf(simInfo.countryCode));
        params.put("requestMode", requestMode);
        params.put("isSupported", String.valueOf(isOperatorSupported));
        params.put("orderBalance", String.valueOf(appSettings.getOrderBalance()));
        FlurryAgent.onEvent("Daily all operators usage", params);

        return true;
    }

    public final boolean logUnsupportedUsage() {
        AppSettings appSettings = AppSettings.getInstance();
        OperatorSettings operatorSettings = appSettings.getOperatorSettings();
        // Supported operators return before the daily check, so they never use up the day's mark
        // for this event.
        if (operatorSettings.isOperatorSupported()) {
            return false;
        }

        DateTime now = DateTime.now();
        boolean alreadyTracked = checkAndMarkTracked("Daily unsupported operators usage.v2", now);
        if (alreadyTracked) {
            return false;
        }

        Map<String, String> params = new HashMap<String, String>();
        final SimInfo simInfo = new SimInfo(context);

        final RequestMode requestMode = appSettings.getRequestMode();

        String providerId = String.valueOf(simInfo.providerId);
        params.put("providerId", providerId);
        String providerName = String.valueOf(simInfo.providerName);
        params.put("providerName", providerName);
        String countryCode = String.valueOf(simInfo.countryCode);
        params.put("countryCode", countryCode);
        params.put("requestMode", String.valueOf(requestMode));
        String orderBalance = String.valueOf(appSettings.getOrderBalance());
        params.put("orderBalance", orderBalance);

        // Every field ends with ">". For example, "25001>Op>250>USSD>0>*100#>" is followed by the
        // last response and ">". Null values appear as "null".
        String description = providerId + ">" + providerName + ">" + countryCode + ">" + requestMode + ">" + orderBalance + ">";
        // USSD mode reports the stored code; every other mode reports the three parts of the SMS
        // template instead.
        if (requestMode == RequestMode.USSD) {
            description += operatorSettings.getUssdCode().getCode() + ">";
        }
        else {
            final RequestTemplate requestTemplate = operatorSettings.getRequestTemplate();
            description += requestTemplate.getRequestAddress() + ">" +
                    requestTemplate.getRequestMessages() + ">" + requestTemplate.getResponseAddresses() + ">";
        }

        String lastResponse = appSettings.getLastResponse();
        description += lastResponse + ">";
        params.put("requestParams", description);
        params.put("lastResponse", lastResponse);

        FlurryAgent.onEvent("Daily unsupported operators usage.v2", params);
        return true;
    }

    /**
     * Returns whether an event of this name was already sent today. If not, it records now, so the
     * stored time is always the first call of the day.
     */
    private boolean checkAndMarkTracked(String eventName, DateTime now) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final String trackedKey = "last-time-tracked" + eventName;

        // A missing key gives 0, the epoch date, so the first call effectively always counts as
        // not tracked.
        long lastTimeTracked = prefs.getLong(trackedKey, 0);
        DateTime lastTracked = new DateTime(lastTimeTracked);
        // Only the date part is compared, in the default time zone. For example, a send at 23:50
        // and a call at 00:10 the next day fall on different days, so the event is sent again.
        int diff = DateTimeComparator.getDateOnlyInstance().compare(lastTracked, now);
        boolean alreadyTracked = diff == 0;

        if (!alreadyTracked) {
            prefs.edit().putLong(trackedKey, now.getMillis()).apply();
        }
        return alreadyTracked;
    }

}
