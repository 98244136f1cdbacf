/*
 * Holds a dialog's text, fixed at construction, and a timestamp that stays 0 until setTimestamp is
 * called.
 */
package name.cyvoria.android.pibalance.data;

/**
 * The text of a USSD dialog and the time of the request it answers.
 */
public final class UssdResponse {

    private final String text;
    private long timestamp;

    public UssdResponse(String text) {
        this.text = text;
    }

    public final String getText() {
        return text;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
