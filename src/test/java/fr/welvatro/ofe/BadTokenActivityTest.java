package fr.welvatro.ofe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.plus.ActivityCredits;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BadTokenActivityTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    @Test
    public void aRefusedTokenShowsTheServerMessageThenTheSearch() {
        Application app = RuntimeEnvironment.getApplication();
        // as the API client does, from the screen shown, when the server refuses the session
        BadTokenActivity.start(Robolectric.buildActivity(ActivityCredits.class).setup().get(), "Session inconnue");
        BadTokenActivity screen = Robolectric.buildActivity(BadTokenActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Erreur", ((TextView) popup.findViewById(R.id.text_title)).getText().toString());
        assertEquals("Session inconnue", ((TextView) popup.findViewById(R.id.text_message)).getText().toString());

        popup.findViewById(R.id.button_yes).performClick();
        assertEquals(ActivityOuestFranceEmploi.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
