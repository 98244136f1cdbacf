/*
 * Shows the themed help screen with light styling on its content, records a help view in
 * analytics, lets the action-bar up button close the screen, and sends feedback through
 * FeedbackSender when contact is chosen.
 */
package name.cyvoria.android.pibalance.gui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import name.cyvoria.android.pibalance.R;
import name.cyvoria.android.pibalance.tracking.Analytics;
import name.cyvoria.android.pibalance.tracking.FeedbackSender;
import name.cyvoria.android.pibalance.tracking.ViewStyler;

public class HelpActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it is in place before the window and
        // views are created.
        ViewStyler.applyTheme(this);
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.help);
        new ViewStyler(this, findViewById(R.id.help_screen)).applyLight(R.id.help_content);

        new Analytics(this).trackHelpView();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // Up finishes the activity and returns false. Any other item returns true with no action.
        if (id == android.R.id.home) {
            finish();
        } else {
            return true;
        }
        return false;
    }

    public void onContactMe(View view) {
        new FeedbackSender(this).sendFeedback();
    }
}
