/*
 * Fills, once at class load, a lookup from each request type's ordinal to a fixed index from 1 to
 * 7, so callers can branch on stable numbers rather than raw ordinals.
 */
package net.robotmedia.billing;

// Maps BillingRequestType ordinals to switch case indices.
final class RequestTypeSwitchMap {
    /**
     * Sized by the enum's constant count; unset entries stay 0, which matches no index.
     */
    static final int[] caseIndexByOrdinal = new int[BillingRequestType.values().length];

    static {
        // Each assignment has its own guard, so a constant missing at run time skips only its own
        // entry.
        try {
            caseIndexByOrdinal[BillingRequestType.CHECK_BILLING_SUPPORTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            caseIndexByOrdinal[BillingRequestType.CHECK_SUBSCRIPTION_SUPPORTED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            caseIndexByOrdinal[BillingRequestType.REQUEST_PURCHASE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            caseIndexByOrdinal[BillingRequestType.REQUEST_SUBSCRIPTION.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            caseIndexByOrdinal[BillingRequestType.GET_PURCHASE_INFORMATION.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            caseIndexByOrdinal[BillingRequestType.CONFIRM_NOTIFICATIONS.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            caseIndexByOrdinal[BillingRequestType.RESTORE_TRANSACTIONS.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
    }
}
