/*
 * Follows a failed mobile login through to the app closing. With an activity running,
 * MobileConnectCallback shows an "Erreur" popup, and the popup's yes button starts an intent with
 * the boolean extra "exit". The main activity built from that intent finishes during its own
 * setup.
 */
package fr.welvatro.ofe.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.ActivityOuestFranceEmploi;
import fr.welvatro.ofe.Host;
import fr.welvatro.ofe.plus.ActivityCredits;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FatalErrorPopupTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    @Test
    public void aFailedMobileLoginShowsTheFatalPopupWhoseOkClosesTheApp() {
        Host.mobileSession();
        // ActivityCredits is set up first, so a running activity exists when the popup is shown.
        Robolectric.buildActivity(ActivityCredits.class).setup();
        // the mobile login's failure (MessageCallback's names are swapped: onSuccess reports it)
        new MobileConnectCallback(SessionManager.getInstance()).onSuccess();

        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Erreur", ((TextView) popup.findViewById(R.id.text_title)).getText().toString());
        popup.findViewById(R.id.button_yes).performClick();
        // The button's intent is read from the application's shadow, which records it instead of
        // launching it.
        Intent exit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(exit.getBooleanExtra("exit", false));
        Host.device();
        // Given the exit extra, the main activity is already finishing when setup returns.
        assertTrue(Robolectric.buildActivity(ActivityOuestFranceEmploi.class, exit).setup().get().isFinishing());
    }
}
