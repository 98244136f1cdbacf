/*
 * Receives billing outcomes: support checks, restored purchases, purchase intents to launch,
 * confirmations, errors and connection.
 */
package net.robotmedia.billing;

import android.app.PendingIntent;

public interface BillingCallback {
	void onBillingSupported(boolean supported);
	void onPurchasesRestored();
	void startPurchaseIntent(PendingIntent pendingIntent);
    void onNotificationsConfirmed();
    void onError();
    void onServiceConnected();
}
