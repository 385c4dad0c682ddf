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
import fr.welvatro.ofe.data.SavedSearchIds;
import fr.welvatro.ofe.data.SessionManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import stubserver.StubServer;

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

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock kept with real time, until done holds, up to 10 s. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        idle();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The last request the stand-in API received with this method and path start, or null. */
    public static JSONObject request(String method, String path) {
        try {
            final JSONArray all = new JSONArray(received("api.jobboard.example"));
            for (int i = all.length() - 1; i >= 0; i--) {
                final JSONObject one = all.getJSONObject(i);
                if (method.equals(one.getString("method")) && one.getString("path").startsWith(path)) {
                    return one;
                }
            }
            return null;
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** What the stand-in received for a host, as StubServer.received gives it. */
    public static String received(String host) {
        try {
            return StubServer.received(host);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A form field of that last request, or null. */
    public static String form(String method, String path, String field) {
        final JSONObject request = request(method, path);
        return request == null ? null : request.optJSONObject("form").optString(field, null);
    }

    /**
     * The member of the stand-in's data logs in on the connect screen, from a fresh mobile session
     * (SessionManager.disconnect opens one when an earlier test left a member session).
     */
    public static void member() {
        final SessionManager session = SessionManager.getInstance();
        await(() -> session.getState() != ConnectionState.DISCONNECTED);
        if (session.getState() == ConnectionState.CONNECTED_USER) {
            session.disconnect();
            await(() -> session.getState() == ConnectionState.CONNECTED_MOBILE);
        }
        final ActivityConnect connect = Robolectric.setupActivity(ActivityConnect.class);
        ((EditText) connect.findViewById(R.id.login)).setText("jean.dupont@example.com");
        ((EditText) connect.findViewById(R.id.password)).setText("emploi42");
        connect.findViewById(R.id.connect_button).performClick();
        await(connect::isFinishing);
        // the member's lists the login loads: favourites and applications, viewed offers
        await(() -> !JobApplicationManager.getInstance().getJobOffers(3).isEmpty() && SavedSearchIds.getInstance().isSaved(101));
    }
}
