/*
 * Tests account creation the way a user reaches it. create() opens the connection screen, clicks
 * its create button and builds ActivityCreateAccount from the intent that click started. It then
 * fills the five fields in the order first name, name, email, password, confirmation, and sends
 * the form. Outcomes are read from the latest toast and from whether the form finishes. The first
 * test creates a member and then tries the same address again; the second feeds in one bad value
 * at a time.
 */
package fr.welvatro.ofe.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityCreateAccountTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    /** The form, opened from the connection screen, filled in and sent. */
    private static ActivityCreateAccount create(String... fields) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityConnect connect = Robolectric.buildActivity(ActivityConnect.class).setup().get();
        connect.findViewById(R.id.create_button).performClick();
        ActivityCreateAccount form = Robolectric.buildActivity(ActivityCreateAccount.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        form.firstNameField.setText(fields[0]);
        form.nameField.setText(fields[1]);
        form.emailField.setText(fields[2]);
        form.passwordField.setText(fields[3]);
        form.passwordAgainField.setText(fields[4]);
        // A case row's sixth entry, the expected message, is not read here; only the first five
        // fill the form.
        form.findViewById(R.id.create_button).performClick();
        return form;
    }

    @Test
    public void aNewMemberIsCreated() {
        // Sets up the mobile session before the form sends anything to the server.
        Host.mobileSession();
        ActivityCreateAccount form = create("Anne-Sophie", "Le Goff", "anne.legoff@example.com", "secret1", "secret1");
        assertTrue(Host.waitFor(form::isFinishing));
        assertEquals("Votre compte a été créé.", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.received("api.jobboard.example", "POST", "/membre"));

        // the same address again: the server's message, and the form stays open
        form = create("Anne-Sophie", "Le Goff", "anne.legoff@example.com", "secret1", "secret1");
        // Matched with contains, so the toast may carry more text around the server's message.
        assertTrue(Host.waitFor(() -> ShadowToast.getTextOfLatestToast().contains("Un compte existe déjà pour cette adresse")));
        assertFalse(form.isFinishing());
    }

    @Test
    public void eachFieldIsCheckedInTurn() {
        // Each row holds five field values and then the expected toast. Every row is valid up to
        // the one field it breaks, so the rows also fix the order of the checks. For example,
        // "4nne" fails only because of its digit, and the row with an empty confirmation gets the
        // "enter and confirm" message before the passwords are compared.
        String[][] cases = {
            {"", "Le Goff", "anne@example.com", "a", "a", "Veuillez saisir votre prénom."},
            {"4nne", "Le Goff", "anne@example.com", "a", "a", "Le prénom saisi n'est pas valide."},
            {"Anne", "", "anne@example.com", "a", "a", "Veuillez saisir votre nom."},
            {"Anne", "L3 Goff", "anne@example.com", "a", "a", "Le nom saisi n'est pas valide."},
            {"Anne", "Le Goff", "", "a", "a", "Veuillez saisir votre adresse e-mail."},
            {"Anne", "Le Goff", "anne@", "a", "a", "L'adresse e-mail saisie n'est pas valide."},
            {"Anne", "Le Goff", "anne@example.com", "a", "", "Veuillez saisir et confirmer votre mot de passe."},
            {"Anne", "Le Goff", "anne@example.com", "a", "b", "Les deux mots de passe sont différents."},
        };
        for (String[] c : cases) {
            ActivityCreateAccount form = create(c);
            assertEquals(c[5], ShadowToast.getTextOfLatestToast());
            // For every rejected value the form stays open, so no request finishes it.
            assertFalse(form.isFinishing());
        }
    }
}
