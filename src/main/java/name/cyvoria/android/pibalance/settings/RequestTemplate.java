/*
 * Groups the SMS request address, the request message text and the addresses replies come from,
 * all fixed at construction.
 */
package name.cyvoria.android.pibalance.settings;

public final class RequestTemplate {

    private final String requestAddress;
    private final String requestMessages;
    private final String responseAddresses;

    public RequestTemplate(String requestAddress, String requestMessages, String responseAddresses) {
        this.requestAddress = requestAddress;
        this.requestMessages = requestMessages;
        this.responseAddresses = responseAddresses;
    }

    public final String getRequestAddress() {
        return requestAddress;
    }

    public final String getRequestMessages() {
        return requestMessages;
    }

    public final String getResponseAddresses() {
        return responseAddresses;
    }

    public final boolean isConfigured() {
        // Only address and message count: ("900", "BALANCE", null) is configured, while an empty
        // or null address or message is not, whatever responseAddresses holds.
        return requestAddress != null && !requestAddress.isEmpty()
                && requestMessages != null && !requestMessages.isEmpty();
    }
}
