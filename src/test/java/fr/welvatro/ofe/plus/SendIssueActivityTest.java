/*
 * Tests for the issue form. A helper fills the email and message fields and presses the send
 * button. A complete form shows the wait view, posts to the support endpoint through the stub
 * host, shows a toast and closes the screen. An empty field opens a one-button popup, and the
 * screen stays open with the wait view hidden.
 */
package fr.welvatro.ofe.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SendIssueActivityTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    /**
     * Builds a fresh activity for each call, so each case in a loop starts from empty fields.
     */
    private static SendIssueActivity send(String email, String message) {
        SendIssueActivity issue = Robolectric.buildActivity(SendIssueActivity.class).setup().get();
        ((TextView) issue.findViewById(R.id.email_edit)).setText(email);
        ((TextView) issue.findViewById(R.id.email_message)).setText(message);
        // the send button, which has no id: its onClick names the activity's method
        ((ViewGroup) issue.findViewById(R.id.email_edit).getParent()).getChildAt(3).performClick();
        // The send is asynchronous, so callers find the activity mid-request and wait on it
        // themselves.
        return issue;
    }

    @Test
    public void anIssueGoesToTheSupportForm() {
        SendIssueActivity issue = send("jean.dupont@example.com", "La liste reste vide");
        // The wait view is already visible before the answer arrives, and the test then polls
        // until the activity finishes.
        assertEquals(View.VISIBLE, issue.waitView.getVisibility());
        assertTrue(Host.waitFor(issue::isFinishing));
        assertEquals("Votre message a été envoyé.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, issue.waitView.getVisibility());
        // Checks that the stub host recorded the POST to the case endpoint, proving the form was
        // actually sent.
        assertTrue(Host.received("www.salesforce.com", "POST", "/servlet/servlet.WebToCase"));
    }

    @Test
    public void anEmptyEmailOrMessageIsRefusedInAPopup() {
        // Each row holds the email, the message and the popup text expected; the first row has an
        // empty email, the second an empty message.
        String[][] cases = {{"", "La liste reste vide", "Veuillez saisir une adresse e-mail valide."},
                {"jean.dupont@example.com", "", "Veuillez saisir votre message."}};
        for (String[] c : cases) {
            SendIssueActivity issue = send(c[0], c[1]);
            Dialog popup = ShadowDialog.getLatestDialog();
            assertEquals(c[2], ((TextView) popup.findViewById(R.id.text_message)).getText().toString());
            // The popup has a single button: the "no" button is gone, not just hidden.
            assertEquals(View.GONE, popup.findViewById(R.id.button_no).getVisibility());
            popup.findViewById(R.id.button_yes).performClick();
            assertFalse(popup.isShowing());
            // A refused form never shows the wait view, and the screen stays open after the popup
            // is dismissed.
            assertEquals(View.INVISIBLE, issue.waitView.getVisibility());
            assertFalse(issue.isFinishing());
        }
    }
}
