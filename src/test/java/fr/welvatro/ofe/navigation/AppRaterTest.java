/*
 * Checks that AppRater.showRateDialog counts launches: the prompt stays hidden for the first four
 * calls, shows on the fifth, and never shows again once the user answered yes. Each test runs on a
 * bare Activity, since the dialog only needs something to show on.
 */
package fr.welvatro.ofe.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.ouestfrance.emploi.android.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** The rate prompt of the main screen's start. */
@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    @BeforeClass
    public static void startStandIns() {
        StubServer.start();
    }

    @Test
    public void fifthLaunchAsksForARatingAndYesOpensTheStorePageOnce() {
        Activity main = Robolectric.setupActivity(Activity.class);
        // Launches 1 to 4 show nothing.
        for (int launch = 1; launch < 5; launch++) {
            AppRater.showRateDialog(main);
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        AppRater.showRateDialog(main);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.button_yes).performClick();

        // Yes opens the app's store page through a market: URI.
        assertEquals("market://details?id=com.ouestfrance.emploi.android",
                shadowOf(main).getNextStartedActivity().getDataString());
        // Clears the latest dialog, so the next null check can only fail on a dialog the sixth
        // call shows.
        ShadowAlertDialog.reset();
        AppRater.showRateDialog(main);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void yesWithNoStoreOnTheDeviceEndsThePromptAllTheSame() {
        // With activity checking on, starting an intent that nothing resolves fails, as on a
        // device with no store app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity main = Robolectric.setupActivity(Activity.class);
        // Five calls here, so the fifth one shows the prompt that the next line answers.
        for (int launch = 1; launch <= 5; launch++) {
            AppRater.showRateDialog(main);
        }
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_yes).performClick();
        ShadowAlertDialog.reset();
        AppRater.showRateDialog(main);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
