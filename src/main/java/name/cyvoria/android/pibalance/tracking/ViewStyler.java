/*
 * Styles views inside one root view: it loads two font files from assets for each instance and
 * applies them, or uppercase text, to TextViews found by id. The static helpers pick the activity
 * theme from a preference and add screen padding to a list.
 */
package name.cyvoria.android.pibalance.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import name.cyvoria.android.pibalance.R;

public final class ViewStyler {

    private View view;
    private final Typeface condensedFont;
    private final Typeface lightFont;

    public ViewStyler(Context context, View view) {
        this.view = view;
        condensedFont = Typeface.createFromAsset(context.getAssets(), "Roboto-Condensed.ttf");
        lightFont = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
    }

    private void applyTypeface(Typeface typeface, int... ids) {
        for (int id : ids) {
            // Each id must resolve to a TextView under the root view given to the constructor.
            TextView textView = view.findViewById(id);
            textView.setTypeface(typeface);
        }
    }

    public final void applyCondensed(int... ids) {
        applyTypeface(condensedFont, ids);
    }

    public final void applyLight(int... ids) {
        applyTypeface(lightFont, ids);
    }

    public final void uppercaseText(int... ids) {
        for (int id : ids) {
            TextView textView = view.findViewById(id);
            String text = textView.getText().toString();
            // toUpperCase uses the default locale, and the text is replaced with a plain string.
            textView.setText(text.toUpperCase());
        }
    }

    public static void applyTheme(Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Missing or unrecognised theme keys fall back to the light style.
        String themeKey = prefs.getString("st-theme", context.getString(R.string.theme_key_light));

        int style = R.style.AppTheme_Light;
        if (themeKey.equals(context.getString(R.string.theme_key_dark))) {
            style = R.style.AppTheme_Dark;
        } else if (themeKey.equals(context.getString(R.string.theme_key_warm))) {
            style = R.style.AppTheme_Warm;
        }

        // setTheme affects only views inflated after this call, so it has to run before the
        // content is set.
        context.setTheme(style);
    }

    public static void applyListPadding(Context context, ListView balanceList) {
        // Adds to the padding that is already there, so calling this twice doubles the extra top
        // and bottom space.
        balanceList.setPadding(balanceList.getPaddingLeft(),
                balanceList.getPaddingTop() + context.getResources().getDimensionPixelSize(R.dimen.global_screen_padding_top),
                balanceList.getPaddingRight(),
                balanceList.getPaddingBottom() + context.getResources().getDimensionPixelSize(R.dimen.global_screen_padding_bottom));
        // Lets list items scroll into the padding area instead of being cut off at it.
        balanceList.setClipToPadding(false);
    }

}
