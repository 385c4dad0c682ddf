package fr.welvatro.ofe;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import fr.welvatro.ofe.data.ConnectionState;
import fr.welvatro.ofe.data.SessionManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The host's part that Robolectric leaves to the tests and the start: the stand-in server, a
 * device with Google's services framework (the push registration needs it), answers that arrive
 * in real time, and web views that load their pages.
 */
public final class Host {

    private Host() {
    }

    /** The stand-in server; from @BeforeClass, since the Application logs in when it is created. */
    public static void server() {
        StubServer.start();
    }

    public static void device() {
        PackageInfo gsf = new PackageInfo();
        gsf.packageName = "com.google.android.gsf";
        gsf.applicationInfo = new ApplicationInfo();
        gsf.applicationInfo.packageName = gsf.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gsf);
    }

    /** Whether the stand-in server received a request: its host, method and the start of its path. */
    public static boolean received(String host, String method, String path) {
        try {
            return StubServer.received(host).contains("\"method\":\"" + method + "\",\"host\":\"" + host + "\",\"path\":\"" + path);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Waits for the mobile session that the Application asks for when it starts. */
    public static void mobileSession() {
        state(ConnectionState.CONNECTED_MOBILE);
    }

    /** Logs the stand-in's member in, as the connection screen does. */
    public static void member() {
        mobileSession();
        SessionManager.getInstance().login("jean.dupont@example.com", "emploi42", null);
        state(ConnectionState.CONNECTED_USER);
    }

    private static void state(ConnectionState state) {
        if (!waitFor(() -> SessionManager.getInstance().getState() == state)) {
            throw new AssertionError("session state " + SessionManager.getInstance().getState() + " instead of " + state);
        }
    }

    /** Idles the main looper in real time until done (10 s at most); returns done. */
    public static boolean waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    /** Robolectric's web view loads nothing: tells its client that the page last asked for has loaded. */
    public static void loadPage(WebView web) {
        String url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    /** loadPage for each web view under the view whose page changed since the last call. */
    public static void loadNewPages(View view) {
        if (view instanceof WebView) {
            WebView web = (WebView) view;
            String url = shadowOf(web).getLastLoadedUrl();
            if (url != null && !url.equals(web.getTag()) && shadowOf(web).getWebViewClient() != null) {
                web.setTag(url);
                loadPage(web);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                loadNewPages(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
