/*
 * Runs the launcher screen. It builds a UssdController in onCreate, opens and closes an analytics
 * session in onStart and onStop, shows the stored last response on each onResume, and forwards the
 * balance and help buttons.
 */
package name.cyvoria.android.pibalance.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import name.cyvoria.android.pibalance.R;
import name.cyvoria.android.pibalance.data.AppSettings;
import name.cyvoria.android.pibalance.data.UssdController;
import name.cyvoria.android.pibalance.tracking.Analytics;
import name.cyvoria.android.pibalance.tracking.ViewStyler;

public class MainActivity extends Activity {

    private UssdController ussdController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate to apply to this window.
        ViewStyler.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        ussdController = new UssdController(this, AppSettings.getInstance());
    }

    @Override
    protected void onStart() {
        super.onStart();
        final Analytics analytics = new Analytics(this).startFlurrySession();
        analytics.trackMainView();
        analytics.logDailyUsage();
        analytics.logUnsupportedUsage();
    }

    /**
     * Reloads the text on every return to the screen, so a response stored while another window
     * covered it shows up here; a null response leaves the view empty.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((TextView) findViewById(R.id.last_response)).setText(AppSettings.getInstance().getLastResponse());
    }

    @Override
    protected void onStop() {
        // The session ends before super.onStop, mirroring onStart where it begins after
        // super.onStart.
        new Analytics(this).endFlurrySession();
        super.onStop();
    }

    public void onCheckBalance(View view) {
        // true marks the request as coming from the main app; a false return shows a toast.
        if (!ussdController.sendRequest(true)) {
            Toast.makeText(this, "The balance request was not sent", Toast.LENGTH_SHORT).show();
        }
    }

    public void onHelp(View view) {
        startActivity(new Intent(this, HelpActivity.class));
    }
}
