/*
 * Wraps a stored USSD code and tells a code that is merely present from one in dialable form.
 */
package name.cyvoria.android.pibalance.settings;

public final class UssdCode {

    private final String code;

    public UssdCode(String code) {
        this.code = code;
    }

    public final String getCode() {
        return code;
    }

    public final boolean isSet() {
        return code != null && !code.isEmpty();
    }

    /**
     * A USSD code starts with * or #, ends with # and holds only digits, * and # between.
     */
    public final boolean isValid() {
        // The pattern also needs at least one digit: "*100#" passes, "*#" and "100" fail.
        return code != null && code.matches("[*#][0-9*#]*[0-9][0-9*#]*#");
    }
}
