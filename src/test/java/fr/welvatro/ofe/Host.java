/*
 * Helpers shared by the Robolectric tests, all static: they start StubServer, read the JSON
 * records of the requests it received, wait for the app's sessions and pump the main looper.
 * Waiting is by wall-clock polling with a looper step between checks, because server answers
 * arrive over a real network exchange. The SessionManager singleton and the server are the state
 * these helpers read. Helpers that throw AssertionError fail the calling test rather than
 * returning a flag.
 */
package fr.welvatro.ofe;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import fr.welvatro.ofe.api.MessageCallback;
import fr.welvatro.ofe.api.StatusCallback;
import fr.welvatro.ofe.data.ConnectionState;
import fr.welvatro.ofe.data.SessionManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The host's part that Robolectric leaves to the tests and the start: the stand-in server and what
 * it received, a device with Google's services framework (the push registration needs it), the
 * member's login, answers that arrive in real time, and web views that load their pages.
 */
public final class Host {

    private Host() {
    }

    /** The stand-in server; from @BeforeClass, since the Application logs in when it is created. */
    public static void server() {
        StubServer.start();
    }

    /**
     * Adds a package record for the Google services framework to the shadow package manager; call
     * it before the code that looks for that package runs.
     */
    public static void device() {
        PackageInfo gsf = new PackageInfo();
        gsf.packageName = "com.google.android.gsf";
        gsf.applicationInfo = new ApplicationInfo();
        gsf.applicationInfo.packageName = gsf.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gsf);
    }

    /** What the stand-in server received for a host: StubServer.received's JSON array. */
    public static String received(String host) {
        // The IOException is wrapped so callers and lambdas need not declare it.
        try {
            return StubServer.received(host);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The requests that the stand-in server received for a host with the method and a path that passes, oldest first. */
    public static JSONArray requests(String host, String method, Predicate<String> path) {
        try {
            // The whole record list is parsed again on each call; a record without a "method" or
            // "path" string fails the test through the AssertionError below.
            JSONArray all = new JSONArray(received(host)), found = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                JSONObject r = all.getJSONObject(i);
                // The method must match exactly and case-sensitively; the path is left to the
                // predicate.
                if (r.getString("method").equals(method) && path.test(r.getString("path"))) {
                    found.put(r);
                }
            }
            return found;
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the stand-in server received a request: its host, method and the start of its path. */
    public static boolean received(String host, String method, String path) {
        // Matches by prefix: "/ref_emploi/liste_fonctions.csv" matches a recorded path of
        // "/ref_emploi/liste_fonctions.csv?v=1".
        return requests(host, method, p -> p.startsWith(path)).length() > 0;
    }

    /** Waits for the mobile session that the Application asks for when it starts. */
    public static void mobileSession() {
        // Fails with, for example, "no mobile session: session state DISCONNECTED" after 10 s.
        expect(() -> SessionManager.getInstance().getState() == ConnectionState.CONNECTED_MOBILE, "mobile session");
    }

    /** Logs the stand-in's member in, as the connection screen does. */
    public static void member() {
        member("jean.dupont@example.com", "emploi42");
    }

    /** Logs a member in through the API once the app has a session, the mobile one or a member's. */
    public static void member(String email, String password) {
        SessionManager session = SessionManager.getInstance();
        // A login goes out only once a session exists.
        expect(() -> session.getState() != ConnectionState.DISCONNECTED, "session");
        Result answer = new Result();
        session.login(email, password, answer);
        // The member state is required as well as an answer, since calls counts both callbacks and
        // does not tell success from failure.
        expect(() -> answer.calls > 0 && session.getState() == ConnectionState.CONNECTED_USER, "member session");
    }

    /**
     * Uses waitFor's 10 s limit; the message names the session state found at the end.
     */
    private static void expect(BooleanSupplier done, String what) {
        if (!waitFor(done)) {
            throw new AssertionError("no " + what + ": session state " + SessionManager.getInstance().getState());
        }
    }

    /** Records what a MessageCallback or StatusCallback hears. */
    public static final class Result implements MessageCallback, StatusCallback {
        /**
         * Counts every callback, so calls > 0 means an answer of either kind arrived.
         */
        public int calls;
        public boolean success;
        /**
         * The message of the last onError; stays null if only onSuccess was called.
         */
        public String error;

        @Override
        public void onError(String message) {
            calls++;
            error = message;
        }

        @Override
        public void onSuccess() {
            calls++;
            success = true;
        }

        public void await() {
            // Waits up to 15 s for any answer, with no regard to which callback gave it.
            Host.await(() -> calls > 0);
        }
    }

    public static void idle() {
        // Runs the tasks already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper in real time until done (10 s at most), its clock left alone; returns done. */
    public static boolean waitFor(BooleanSupplier done) {
        return waitFor(done, 10000, Host::idle);
    }

    /** Idles the main looper, then in real time until done, failing after 15 s. */
    public static void await(BooleanSupplier done) {
        // Due tasks run first, so a condition that becomes true through them passes at the first
        // check.
        idle();
        if (!waitFor(done, 15000, Host::idle)) {
            throw new AssertionError("no answer in time");
        }
    }

    /**
     * Runs the step every 20 ms of real time until done holds, for millis at most; returns done. The
     * answers of the stand-in server reach the main looper after a real network exchange.
     */
    public static boolean waitFor(BooleanSupplier done, long millis, Runnable step) {
        // The deadline is in wall time: with millis 10000, about 500 rounds of a 20 ms sleep and
        // one step.
        long end = System.currentTimeMillis() + millis;
        // The condition is checked before any sleep, so one already true returns at once without
        // running step.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            step.run();
        }
        return true;
    }

    /** Robolectric's web view loads nothing: tells its client that the page last asked for has loaded. */
    public static void loadPage(WebView web) {
        // The URL is null when the view was never asked for a page; it is passed to the callbacks
        // as it is.
        String url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    /** loadPage for each web view under the view whose page changed since the last call. */
    public static void loadNewPages(View view) {
        if (view instanceof WebView) {
            WebView web = (WebView) view;
            String url = shadowOf(web).getLastLoadedUrl();
            // The tag stores the URL last reported, so each new URL is reported once; views
            // without a client are skipped, and any tag the app set is overwritten.
            if (url != null && !url.equals(web.getTag()) && shadowOf(web).getWebViewClient() != null) {
                web.setTag(url);
                loadPage(web);
            }
        } else if (view instanceof ViewGroup) {
            // Depth-first over the children, in order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                loadNewPages(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
