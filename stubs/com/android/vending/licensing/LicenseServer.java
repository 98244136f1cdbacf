package com.android.vending.licensing;

/**
 * Stand-in for the store's licence server, which can't be reached here: it always refuses.
 */
public final class LicenseServer {

    public static boolean isLicensed(String packageName) {
        return false;
    }
}
