/*
 * Checks that a request carrying a session id the server refuses sends the app to
 * BadTokenActivity. That screen shows an error dialog; confirming it opens the main screen. The
 * test first waits for the startup mobile session and keeps its token. It then points ApiClient at
 * a fresh screen with a bogus session, makes a favourite request and follows the activity it
 * starts. The shared preferences "OfePrefs" hold the token that is checked for replacement.
 */
package fr.welvatro.ofe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.api.ApiClient;
import fr.welvatro.ofe.plus.ActivityCredits;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BadTokenActivityTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    @Test
    public void aRefusedTokenShowsTheErrorThenTheSearch() {
        Application app = RuntimeEnvironment.getApplication();
        Host.mobileSession();
        SharedPreferences prefs = app.getSharedPreferences("OfePrefs", 0);
        // The startup token, kept so the test can later tell when a new session has replaced it.
        String mobileToken = prefs.getString("token", null);
        // a screen's request with a session that the server did not issue (the client keeps the
        // first screen of the process, here an earlier test's)
        ReflectionHelpers.setField(ApiClient.getInstance(), "context", null);
        ApiClient.getInstance().setContext(Robolectric.buildActivity(ActivityCredits.class).setup().get());
        // An id the server never issued, so the next request is refused.
        ApiClient.getInstance().setSessionId("stale");
        // Records any answer to the favourite request; the test requires that none comes.
        Host.Result favourite = new Host.Result();
        ApiClient.getInstance().addFavoriteOffer(101, favourite);
        // Polls for up to 15 s of real time; peek leaves the intent queued so it can be taken
        // below.
        Host.await(() -> shadowOf(app).peekNextStartedActivity() != null);

        // The queued intent is taken and used to build the error screen; its setup shows the
        // dialog that getLatestDialog returns.
        BadTokenActivity screen = Robolectric.buildActivity(BadTokenActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Erreur", ((TextView) popup.findViewById(R.id.text_title)).getText().toString());
        // the client passes on the HTTP error's message, not the body
        assertTrue(((TextView) popup.findViewById(R.id.text_message)).getText().toString().contains("500"));
        // the session is dropped for a new mobile one, and the request's caller hears nothing
        Host.await(() -> !mobileToken.equals(prefs.getString("token", mobileToken)));
        // Mobile session tokens begin with "m-".
        assertTrue(prefs.getString("token", "").startsWith("m-"));
        assertFalse(favourite.calls > 0);

        // The dialog's yes button starts the main screen and finishes the error screen.
        popup.findViewById(R.id.button_yes).performClick();
        assertEquals(ActivityOuestFranceEmploi.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
