/*
 * Counts main-screen launches in private shared preferences. From the fifth launch on, it shows a
 * rate dialog on each launch until the user taps either button.
 */
package fr.welvatro.ofe.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.generic.dialog.DialogBuilder;

/**
 * Asks the user to rate the app on the store, once the main screen has been opened often enough.
 */
public final class AppRater {

    private static final int LAUNCHES_UNTIL_PROMPT = 5;

    private AppRater() { }

    /**
     * Counts this launch; from the fifth on, shows the rate dialog until the user answers it. Yes
     * opens the app's store page, and after either answer it is never shown again.
     */
    public static void showRateDialog(final Activity activity) {
        final SharedPreferences prefs = activity.getSharedPreferences("AppRater", Context.MODE_PRIVATE);
        // Once answered, launches are no longer counted.
        if (prefs.getBoolean("answered", false)) {
            return;
        }
        int launches = prefs.getInt("launches", 0) + 1;
        // commit writes synchronously, so the count survives even if the app is killed right
        // after.
        prefs.edit().putInt("launches", launches).commit();
        // For example, with 4 stored, this launch stores 5 and shows the dialog. Only the two
        // buttons set answered, so closing the dialog any other way lets it show again on the next
        // launch.
        if (launches >= LAUNCHES_UNTIL_PROMPT) {
            new DialogBuilder(activity).setTitle(R.string.rate_title).setMessage(R.string.rate_message)
                    .setYesButton(R.string.rate_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            prefs.edit().putBoolean("answered", true).commit();
                            // The store page opens through UrlHandler, using a market URI built
                            // from this app's package name.
                            UrlHandler.handleUrl("market://details?id=" + activity.getPackageName(), activity);
                        }
                    })
                    .setNoButton(R.string.rate_no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            prefs.edit().putBoolean("answered", true).commit();
                        }
                    })
                    .show();
        }
    }
}
