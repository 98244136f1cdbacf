/*
 * Declares sending a balance request and judging a dialog's response.
 */
package name.cyvoria.android.pibalance.data;

public interface UssdSender {

    boolean sendRequest(boolean isFromMainApp);

    /**
     * Returns true when the USSD dialog should be closed.
     */
    boolean handleResponse(UssdResponse response);
}
