/*
 * Reads the SIM's state and identifiers from TelephonyManager once, in the constructor, into final
 * fields, so a later change of SIM needs a new SimInfo.
 */
package name.cyvoria.android.pibalance.tracking;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * What the phone's TelephonyManager tells of the SIM; operator and providerId are both its MCC+MNC.
 */
public final class SimInfo {

    public final String operator;
    public final String providerId;
    public final String subscriberId;
    public final String providerName;
    public final String countryCode;
    private final boolean available;

    public SimInfo(Context context) {
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // available is true only in SIM_STATE_READY; the other fields are read even when the SIM
        // is not ready.
        available = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
        operator = telephonyManager.getSimOperator();
        providerId = operator;
        subscriberId = telephonyManager.getSubscriberId();
        providerName = telephonyManager.getSimOperatorName();
        countryCode = telephonyManager.getSimCountryIso();
    }

    public boolean isAvailable() {
        return available;
    }
}
