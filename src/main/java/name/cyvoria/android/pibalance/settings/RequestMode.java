/*
 * Names the two ways to ask for the balance.
 */
package name.cyvoria.android.pibalance.settings;

public enum RequestMode {
    SMS, USSD;

    public static RequestMode fromString(String value) {
        // valueOf is case-sensitive: "ussd" throws IllegalArgumentException and null throws
        // NullPointerException.
        return valueOf(value);
    }
}
