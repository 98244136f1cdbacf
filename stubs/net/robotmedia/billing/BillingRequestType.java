package net.robotmedia.billing;

/**
 * Stand-in for the billing library's request types, the ones that RequestTypeSwitchMap names.
 */
public enum BillingRequestType {
    CHECK_BILLING_SUPPORTED,
    CHECK_SUBSCRIPTION_SUPPORTED,
    REQUEST_PURCHASE,
    REQUEST_SUBSCRIPTION,
    GET_PURCHASE_INFORMATION,
    CONFIRM_NOTIFICATIONS,
    RESTORE_TRANSACTIONS
}
