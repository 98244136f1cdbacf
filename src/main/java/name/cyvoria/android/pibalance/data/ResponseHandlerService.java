/*
 * Carries the response text in an Intent extra to an IntentService, whose onHandleIntent runs on a
 * worker thread, logs the text and stores it through AppSettings.
 */
package name.cyvoria.android.pibalance.data;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import name.cyvoria.android.pibalance.tracking.Logger;

/**
 * Takes a USSD response off the accessibility service's thread and keeps it as the last response.
 */
public final class ResponseHandlerService extends IntentService {

    private static final String EXTRA_TEXT = "response-text";

    public ResponseHandlerService() {
        super("ResponseHandlerService");
    }

    public static void handle(Context context, UssdResponse response) {
        // Only the text travels; any timestamp set on the UssdResponse is not passed on.
        context.startService(new Intent(context, ResponseHandlerService.class).putExtra(EXTRA_TEXT, response.getText()));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing extra gives null, which is then logged and stored as the last response.
        final String text = intent.getStringExtra(EXTRA_TEXT);
        Logger.log("USSD response: " + text);
        AppSettings.getInstance().setLastResponse(text);
    }
}
