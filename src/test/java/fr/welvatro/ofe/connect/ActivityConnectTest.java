/*
 * Exercises the login screen against the server that Host.server starts: a right password, a wrong
 * one, and the lost-password dialog. Each test starts from a mobile session and a newly set-up
 * ActivityConnect. logIn fills both fields, clicks connect and checks that the waiting view shows
 * at once, before any answer comes. Outcomes are read from toasts, the activity's result code and
 * intent, the SessionManager state and UserPreferences.
 */
package fr.welvatro.ofe.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.Host;
import fr.welvatro.ofe.data.ConnectionState;
import fr.welvatro.ofe.data.SessionManager;
import fr.welvatro.ofe.preferences.UserPreferences;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityConnectTest {

    private ActivityConnect connect;

    @BeforeClass
    public static void server() {
        Host.server();
    }

    @Before
    public void open() {
        Host.mobileSession();
        connect = Robolectric.buildActivity(ActivityConnect.class).setup().get();
    }

    private void logIn(String password) {
        connect.loginField.setText("jean.dupont@example.com");
        connect.passwordField.setText(password);
        connect.findViewById(R.id.connect_button).performClick();
        // The waiting view must be VISIBLE as soon as the click returns, while the login is still
        // pending.
        assertEquals(View.VISIBLE, connect.waitView.getVisibility());
    }

    @Test
    public void aMemberLogsInAndTheCallerGetsTheResult() {
        logIn("emploi42");
        // Host.waitFor returns whether the condition came true; the activity finishing by itself
        // is the sign that the login completed.
        assertTrue(Host.waitFor(connect::isFinishing));
        assertEquals("Vous êtes connecté.", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(connect).getResultCode());
        // The caller reads the boolean extra "result". The false default makes this assertion fail
        // when the extra is missing.
        assertTrue(shadowOf(connect).getResultIntent().getBooleanExtra("result", false));
        // A successful login moves the session from CONNECTED_MOBILE to CONNECTED_USER and stores
        // the login for later use.
        assertEquals(ConnectionState.CONNECTED_USER, SessionManager.getInstance().getState());
        assertEquals("jean.dupont@example.com", UserPreferences.getLogin());
    }

    @Test
    public void aBadPasswordKeepsTheFormOpen() {
        logIn("emploi24");
        // The failure arrives after the click, so the test first waits for any toast and only then
        // checks its text.
        assertTrue(Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("Adresse e-mail ou mot de passe incorrect.", ShadowToast.getTextOfLatestToast());
        // On failure the waiting view returns to INVISIBLE, and because no result was set the code
        // stays RESULT_CANCELED.
        assertEquals(View.INVISIBLE, connect.waitView.getVisibility());
        assertFalse(connect.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(connect).getResultCode());
    }

    @Test
    public void aLostPasswordIsAskedForAKnownAddress() {
        connect.loginField.setText("jean.dupont");
        connect.findViewById(R.id.password_lost_button).performClick();
        // Runs the main looper so the dialog opened by the click exists before ShadowDialog looks
        // it up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView email = dialog.findViewById(R.id.edit_email);
        TextView error = dialog.findViewById(R.id.error_message);
        // The dialog is prefilled with the login field's text, even when that text is not a valid
        // address.
        assertEquals("jean.dupont", email.getText().toString());

        // Four sends in turn. An invalid address and an empty one get inline errors. An unknown
        // address gets a toast while the dialog stays open. A known address closes the dialog.
        dialog.findViewById(R.id.button_yes).performClick();
        assertEquals("L'adresse e-mail saisie n'est pas valide.", error.getText().toString());
        email.setText("");
        dialog.findViewById(R.id.button_yes).performClick();
        assertEquals("Veuillez saisir votre adresse e-mail.", error.getText().toString());
        email.setText("personne@example.com");
        dialog.findViewById(R.id.button_yes).performClick();
        assertTrue(Host.waitFor(() -> "Adresse e-mail inconnue".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(dialog.isShowing());
        email.setText("jean.dupont@example.com");
        dialog.findViewById(R.id.button_yes).performClick();
        assertTrue(Host.waitFor(() -> !dialog.isShowing()));
        assertEquals("Un e-mail vous a été envoyé pour choisir un nouveau mot de passe.", ShadowToast.getTextOfLatestToast());
        // The address is sent in the path of the POST, not in a form body.
        assertTrue(Host.received("api.jobboard.example", "POST", "/membre/oublimotdepasse/jean.dupont@example.com"));
    }
}
