/*
 * Runs the licence query on its own thread; a refused licence logs and calls ProManager.resetPro,
 * and a granted one changes nothing.
 */
package name.cyvoria.android.pibalance.premium;

import android.content.Context;

import com.android.vending.licensing.LicenseServer;

import name.cyvoria.android.pibalance.tracking.Logger;

/**
 * Asks the store's licence server whether this install is licensed and resets Pro when it is not.
 */
final class LicenseCheckThread extends Thread {

    private final Context context;

    /**
     * Phone.awaitLicenceCheck finds running checks by this class's simple name, so renaming it
     * stops tests from waiting for them.
     */
    LicenseCheckThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        if (!LicenseServer.isLicensed(context.getPackageName())) {
            Logger.log("License check refused, Pro is off");
            ProManager.resetPro(context);
        }
    }
}
