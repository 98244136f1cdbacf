package net.robotmedia.billing;

import android.content.Context;

/**
 * Stand-in for the billing library's controller: there is no store here, so nothing is ever
 * purchased.
 */
public final class BillingController {

    public static boolean isPurchased(Context context, String itemId) {
        return false;
    }
}
