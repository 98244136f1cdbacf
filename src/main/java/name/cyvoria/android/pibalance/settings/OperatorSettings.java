/*
 * Stores and reads the per-operator settings for balance requests in the app's preference file.
 * The preference keys are resolved from string resources once, in the constructor.
 * fillDefaultParams seeds the settings a single time from a bundled, encoded XML list of
 * providers, found by operator id. The getters and setters then work on the same preferences. The
 * request mode chosen at seeding depends on the platform version, a resource flag and the
 * provider's SMS preference. A request template or USSD code that is already stored is kept rather
 * than overwritten.
 */
package name.cyvoria.android.pibalance.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import name.cyvoria.android.pibalance.R;
import name.cyvoria.android.pibalance.util.StreamUtils;
import name.cyvoria.android.pibalance.data.PreferenceFiles;
import name.cyvoria.android.pibalance.tracking.Logger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class OperatorSettings {

    private Context context;
    private final String requestAddressKey;
    private final String requestMessagesKey;
    private final String responseAddressesKey;
    private final String iconNameKey;
    private final String orderBalanceKey;
    private final String currencyKey;
    private final String requestModeKey;
    private final String ussdRequestCodeKey;
    private SharedPreferences prefs;

    public OperatorSettings(Context context) {
        this.context = context;

        requestAddressKey = this.context.getString(R.string.keyRequestAddress);
        requestMessagesKey = this.context.getString(R.string.keyRequestMessages);
        responseAddressesKey = this.context.getString(R.string.keyResponseAddresses);
        iconNameKey = this.context.getString(R.string.keyIconName);
        orderBalanceKey = this.context.getString(R.string.keyOrderBalance);
        currencyKey = this.context.getString(R.string.keyCurrency);
        requestModeKey = this.context.getString(R.string.keyRequestMode);
        ussdRequestCodeKey = this.context.getString(R.string.keyUssdRequestCode);

        prefs = PreferenceFiles.getPreferences(this.context);
    }

    /**
     * Runs its body at most once per preference file. The guard flag is written before parsing, so
     * a failed read is not retried on later calls.
     */
    public final void fillDefaultParams(String operatorId) {
        final String firstLaunchKey = "key-filled-in-with-default-params";
        if (!prefs.getBoolean(firstLaunchKey, false)) {
            Logger.log("Fill in default params");
            prefs.edit().putBoolean(firstLaunchKey, true).apply();

            ProviderParams providerParams;
            try {
                providerParams = readDefaultParams(context, operatorId);
            } catch (XmlPullParserException e) {
                Logger.logError("Failed", e);
                return;
            } catch (IOException e) {
                Logger.logError("Failed", e);
                return;
            }

            String orderBalance = providerParams.getOrderBalance();

            final SharedPreferences.Editor editor = prefs.edit();
            // readDefaultParams sets a provider id only when an entry matches, so this flag
            // records whether the operator was found in the bundled list.
            editor.putBoolean("key-is-operator-supported", providerParams.getProviderId() != null)
                  .putString(iconNameKey, providerParams.getIcon())
                  .putString(currencyKey, providerParams.getCurrency());

            // An already configured request template means the SMS settings came from earlier use.
            // Only the mode is forced to SMS, and the stored address, messages and order are left
            // as they are.
            final boolean isMigration = getRequestTemplate().isConfigured();
            if (isMigration) {
                Logger.log("Migration mode. Set only requestMode as SMS");
                editor.putString(requestModeKey, RequestMode.SMS.toString());
            }
            else {
                RequestMode requestMode;
                // Below KitKat, the resource flag decides whether USSD is possible at all; if it
                // is, the provider's SMS preference picks the mode. For example, with the flag
                // true and SMS not preferred, the mode is USSD. On KitKat and later the mode is
                // always USSD.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    final boolean isUssdSupported = context.getResources().getBoolean(R.bool.isUssdSupported);
                    if (!isUssdSupported) {
                        requestMode = RequestMode.SMS;
                    }
                    else {
                        if (providerParams.isSmsPreferred()) {
                            requestMode = RequestMode.SMS;
                        }
                        else {
                            requestMode = RequestMode.USSD;
                        }
                    }
                }
                else {
                    requestMode = RequestMode.USSD;
                }

                String requestModeValue = requestMode.toString();
                Logger.log("Set default parameters, providerId " + providerParams.getProviderId() + " requestMode = " + requestModeValue);
                // A missing order_balance attribute stores 0; any other value must parse as an
                // integer.
                editor.putInt(orderBalanceKey, orderBalance != null ? Integer.parseInt(orderBalance) : 0)
                      .putString(requestModeKey, requestModeValue)
                      .putString(requestAddressKey, providerParams.getRequestAddress())
                      .putString(requestMessagesKey, providerParams.getRequestMessage())
                      .putString(responseAddressesKey, providerParams.getResponseAddresses());
            }

            // A USSD code the user already has is kept. Only an unset code is filled from the
            // provider entry, which may itself be null.
            final boolean isUssdAlreadySet = getUssdCode().isSet();
            if (!isUssdAlreadySet) {
                editor.putString(ussdRequestCodeKey, providerParams.getUssd());
            }
            // All the seeded values go out in one asynchronous apply, after the reads of the
            // existing template and USSD code above.
            editor.apply();
        }
    }

    public final void resetRequestMode() {
        // Returns to USSD, the same value getRequestMode falls back to when nothing is stored.
        prefs.edit().putString(requestModeKey, RequestMode.USSD.toString()).apply();
    }

    public final RequestMode getRequestMode() {
        return RequestMode.fromString(prefs.getString(requestModeKey, RequestMode.USSD.toString()));
    }

    public final RequestTemplate getRequestTemplate() {
        RequestTemplate template;
        // If building the template from the stored strings throws, an all-null template is
        // returned, so callers always get an object.
        try {
            template = new RequestTemplate(
                    prefs.getString(requestAddressKey, null),
                    prefs.getString(requestMessagesKey, null),
                    prefs.getString(responseAddressesKey, null));
        }
        catch (Exception e) {
            template = new RequestTemplate(null, null, null);
        }
        return template;
    }

    public final UssdCode getUssdCode() {
        return new UssdCode(prefs.getString(ussdRequestCodeKey, null));
    }

    public final int getIconResId() {
        String iconName = prefs.getString(iconNameKey, null);
        // The first character of the stored name is dropped before it is looked up as a drawable
        // in this package; getIdentifier returns 0 when there is no match. With no stored name,
        // the app icon is used.
        return (iconName != null)
            ? context.getResources().getIdentifier(iconName.substring(1), "drawable", context.getPackageName())
            : R.drawable.icon;
    }

    public final int getOrderBalance() {
        return prefs.getInt(orderBalanceKey, 0);
    }

    public final String getCurrency() {
        return prefs.getString(currencyKey, null);
    }

    public final void setOrderBalance(int orderBalance) {
        prefs.edit().putInt(orderBalanceKey, orderBalance).apply();
    }

    /**
     * The parsing patterns come from string resources, not preferences, so they follow the locale
     * or configuration rather than the operator.
     */
    public final String getDateRegexp() {
        return context.getString(R.string.regexpDate);
    }

    public final String getMinusRegexp() {
        return context.getString(R.string.regexpMinus);
    }

    public final String getBalanceRegexp() {
        return context.getString(R.string.regexpBalance);
    }

    public final boolean isOperatorSupported() {
        return prefs.getBoolean("key-is-operator-supported", false);
    }

    /**
     * Returns a ProviderParams whose provider id is still null when decoding fails or no entry
     * lists the id.
     */
    private static ProviderParams readDefaultParams(Context context, String pid) throws IOException, XmlPullParserException {
        ProviderParams providerParams = new ProviderParams();
        Logger.log("Reading default parameters from xml...");

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser xpp = factory.newPullParser();

        // The asset stream is opened outside the try blocks, so an IOException here reaches the
        // caller without anything to close.
        InputStream rawInputStream = context.getAssets().open("p.xml");
        InputStream inputStream;
        try {
            // The bundled provider list is stored encoded
            inputStream = StreamUtils.decrypt(rawInputStream,
                    "DEBUG/dalvikvm(18787): GC_CONCURRENT freed 1362K, 8% free 17663K/19084K, paused 7ms+2ms, total 76ms");
        }
        catch (Exception e) {
            // On a decoding failure the raw stream is closed here, because the finally block below
            // covers only the parse.
            Logger.logError("Failed", e);
            rawInputStream.close();
            return providerParams;
        }
        try {
            xpp.setInput(inputStream, "UTF-8");

            // The first next() moves past the start of the document before the loop examines event
            // types.
            xpp.next();
            int eventType = xpp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (xpp.getName().equalsIgnoreCase("provider")) {
                        String foundIdsAsString = xpp.getAttributeValue(null, "provider_id");

                        // provider_id may list several ids separated by semicolons. For example,
                        // "25001;25002" matches a pid of "25002".
                        String[] foundIds = foundIdsAsString.split(";");
                        Set<String> foundIdsSet = new HashSet<String>();
                        Collections.addAll(foundIdsSet, foundIds);
                        final boolean isFound = foundIdsSet.contains(pid);

                        if (isFound) {
                            providerParams.setProviderId(pid);
                            providerParams.setName(xpp.getAttributeValue(null, "name"));
                            providerParams.setRequestAddress(xpp.getAttributeValue(null, "request_address"));
                            providerParams.setRequestMessage(xpp.getAttributeValue(null, "request_message"));
                            providerParams.setResponseAddresses(xpp.getAttributeValue(null, "response_addresses"));
                            providerParams.setUssd(xpp.getAttributeValue(null, "ussd"));
                            providerParams.setOrderBalance(xpp.getAttributeValue(null, "order_balance"));
                            providerParams.setCurrency(xpp.getAttributeValue(null, "currency"));
                            providerParams.setIcon(xpp.getAttributeValue(null, "icon"));
                            // Parsing stops at the first matching entry, so later entries with the
                            // same id are ignored.
                            break;
                        }
                    }
                }
                eventType = xpp.next();
            }
        }
        finally {
            // Both the decoded stream and the raw stream are closed, whether the parse succeeds or
            // throws.
            inputStream.close();
            rawInputStream.close();
        }
        return providerParams;
    }

}
