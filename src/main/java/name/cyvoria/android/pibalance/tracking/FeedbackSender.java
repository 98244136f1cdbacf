/*
 * Builds and launches an email to the fixed feedback address. The subject carries the app name, a
 * donation suffix, the version, the SIM provider id, the Android release and the current request
 * mode. In debug builds the body is the recent logcat; otherwise it is a text from resources. If
 * no activity can handle the chooser, a short toast is shown instead.
 */
package name.cyvoria.android.pibalance.tracking;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import name.cyvoria.android.pibalance.Application;
import name.cyvoria.android.pibalance.R;
import name.cyvoria.android.pibalance.data.AppSettings;
import name.cyvoria.android.pibalance.premium.ProManager;
import name.cyvoria.android.pibalance.settings.RequestMode;

public final class FeedbackSender {

    private Context context;

    public FeedbackSender(Context context) {
        this.context = context;
    }

    public final void sendFeedback() {
        // In debug builds the body is the last 1000 logcat lines read by readLogcat; otherwise it
        // is the resource text.
        String body = Application.isDebug() ? readLogcat() : context.getString(R.string.msgEmailFeedbackBody);
        body += "\n";

        String headerEmailChooserDialog = context.getString(R.string.headerFeedbackChooserDialog);
        String to = "feedback@mail.example";
        String appName = context.getString(R.string.app_name);
        // Gives "-D" only for a donation without pro, because isDonated is false while pro is on.
        String donatedSuffix = ProManager.isDonated(context) ? "-D" : "";

        final SimInfo simInfo = new SimInfo(context);
        final String providerId = String.valueOf(simInfo.providerId);
        final RequestMode requestMode = AppSettings.getInstance().getRequestMode();

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, appName + donatedSuffix + " " + Application.versionName + " " + providerId + " Android " + Build.VERSION.RELEASE + " " + requestMode.toString());
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        // This second setType replaces "text/plain", so only message/rfc822 reaches the chooser.
        emailIntent.setType("message/rfc822");
        try {
            context.startActivity(Intent.createChooser(emailIntent, headerEmailChooserDialog));
        }
        catch (ActivityNotFoundException e) {
            Toast.makeText(context, "You have no apps for sending feedback", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs logcat for its last 1000 lines and gathers the output. IO errors are swallowed, so
     * whatever was read before the failure is returned, possibly an empty string.
     */
    private static String readLogcat() {
        Process process = null;
        BufferedReader bufferedReader;
        StringBuilder builder = new StringBuilder();
        String line;
        try {
            process = Runtime.getRuntime().exec("logcat -t 1000");
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line).append("\n");
            }
            bufferedReader.close();
        }
        catch (IOException e) {
        }
        finally {
            // The process is destroyed in every case, including after a partial read.
            if (process != null) {
                process.destroy();
            }
        }
        return builder.toString();
    }

}
