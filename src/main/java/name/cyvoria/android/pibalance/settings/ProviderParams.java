/*
 * Holds one provider's entry as plain strings filled through setters, orderBalance included.
 * isSmsPreferred is the one derived value; the rest are plain accessors.
 */
package name.cyvoria.android.pibalance.settings;

/**
 * One provider's defaults from the bundled provider list.
 */
final class ProviderParams {

    private String providerId;
    private String name;
    private String requestAddress;
    private String requestMessage;
    private String responseAddresses;
    private String ussd;
    private String orderBalance;
    private String currency;
    private String icon;

    /**
     * SMS is preferred by a provider that gives an SMS request and no USSD code.
     */
    boolean isSmsPreferred() {
        // A USSD code always wins: ussd "*100#" gives false even with an SMS address and message,
        // while ussd null with address "900" and message "BALANCE" gives true; an empty string
        // counts as present, since only null is checked.
        return ussd == null && requestAddress != null && requestMessage != null;
    }

    String getProviderId() {
        return providerId;
    }

    void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    void setName(String name) {
        this.name = name;
    }

    String getRequestAddress() {
        return requestAddress;
    }

    void setRequestAddress(String requestAddress) {
        this.requestAddress = requestAddress;
    }

    String getRequestMessage() {
        return requestMessage;
    }

    void setRequestMessage(String requestMessage) {
        this.requestMessage = requestMessage;
    }

    String getResponseAddresses() {
        return responseAddresses;
    }

    void setResponseAddresses(String responseAddresses) {
        this.responseAddresses = responseAddresses;
    }

    String getUssd() {
        return ussd;
    }

    void setUssd(String ussd) {
        this.ussd = ussd;
    }

    String getOrderBalance() {
        return orderBalance;
    }

    void setOrderBalance(String orderBalance) {
        this.orderBalance = orderBalance;
    }

    String getCurrency() {
        return currency;
    }

    void setCurrency(String currency) {
        this.currency = currency;
    }

    String getIcon() {
        return icon;
    }

    void setIcon(String icon) {
        this.icon = icon;
    }
}
