package fr.welvatro.ofe.offres;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.Host;
import fr.welvatro.ofe.api.model.SavedSearch;
import fr.welvatro.ofe.connect.ActivityConnect;
import fr.welvatro.ofe.data.ConnectionState;
import fr.welvatro.ofe.data.JobApplicationManager;
import fr.welvatro.ofe.data.JobSearchManager;
import fr.welvatro.ofe.data.ViewedOfferIds;
import fr.welvatro.ofe.data.SessionManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * Test run of the content screens against the stand-in server: the host's device, loopj answers
 * awaited in real time with the main looper's clock kept with it (delayed posts, list layouts).
 */
public final class ContentRun {

    /**
     * The app's managers outlive a test in Robolectric's class loader: each test starts from an
     * empty draft, as a new process would, on the host's device.
     */
    public static void device() {
        JobSearchManager.getInstance().setDraftCriteria(new SavedSearch());
        Host.device();
    }

    /** Runs the main looper, its clock kept with real time, until done holds, up to 10 s. */
    public static void await(BooleanSupplier done) {
        // Flushes what is already queued, then polls done, advancing the looper clock 20 ms each
        // round for up to 10000 ms; a false result from waitFor becomes the failure.
        Host.idle();
        if (!Host.waitFor(done, 10000, () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)))) {
            throw new AssertionError("timed out");
        }
    }

    /** The last request the stand-in API received with this method and path start, or null. */
    public static JSONObject request(String method, String path) {
        // The path is matched as a prefix, so "/annonces" also finds any longer path starting with
        // it.
        final JSONArray found = Host.requests("api.jobboard.example", method, p -> p.startsWith(path));
        // For an empty array the index is -1, and optJSONObject returns null, which gives the "or
        // null" case.
        return found.optJSONObject(found.length() - 1);
    }

    /** A form field of that last request, or null. */
    public static String form(String method, String path, String field) {
        final JSONObject request = request(method, path);
        // A null request yields null, and so does a field absent from the form, through
        // optString's null fallback.
        return request == null ? null : request.optJSONObject("form").optString(field, null);
    }

    /**
     * The member of the stand-in's data logs in on the connect screen, from a fresh mobile session
     * (SessionManager.disconnect opens one when an earlier test left a member session).
     */
    public static void member() {
        final SessionManager session = SessionManager.getInstance();
        // The session must have left DISCONNECTED before its state can tell whether a member is
        // still logged in.
        await(() -> session.getState() != ConnectionState.DISCONNECTED);
        if (session.getState() == ConnectionState.CONNECTED_USER) {
            session.disconnect();
            // Waits for the fresh mobile session, so the login below never runs on top of another
            // member's session.
            await(() -> session.getState() == ConnectionState.CONNECTED_MOBILE);
        }
        final ActivityConnect connect = Robolectric.setupActivity(ActivityConnect.class);
        ((EditText) connect.findViewById(R.id.login)).setText("jean.dupont@example.com");
        ((EditText) connect.findViewById(R.id.password)).setText("emploi42");
        connect.findViewById(R.id.connect_button).performClick();
        // The connect screen finishes when the login succeeds.
        await(connect::isFinishing);
        // the member's lists the login loads: favourites and applications, viewed offers
        await(() -> !JobApplicationManager.getInstance().getJobOffers(3).isEmpty() && ViewedOfferIds.getInstance().isViewed(101));
    }
}
