package fr.welvatro.ofe.api;

import static org.junit.Assert.fail;

import fr.welvatro.ofe.data.ConnectionState;
import fr.welvatro.ofe.data.SessionManager;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * Round trips to the stand-in server: loopj and the loaders hand their answers to the main looper
 * after a real network exchange, so tests idle it until the awaited state is reached.
 */
public final class RoundTrip {

    private RoundTrip() { }

    /** Records what a MessageCallback or StatusCallback hears. */
    public static final class Result implements MessageCallback, StatusCallback {
        public int calls;
        public boolean success;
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
            RoundTrip.await(() -> calls > 0);
        }
    }

    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("no answer in time");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the session the app opens at start, then logs the member in. */
    public static void loginMember(String email, String password) {
        SessionManager session = SessionManager.getInstance();
        await(() -> session.getState() != ConnectionState.DISCONNECTED);
        Result result = new Result();
        session.login(email, password, result);
        result.await();
    }

    /** The requests of the api host that went to the path, oldest first. */
    public static JSONArray requests(String method, String path) throws IOException, JSONException {
        JSONArray all = new JSONArray(StubServer.received("api.jobboard.example")), found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject r = all.getJSONObject(i);
            if (r.getString("method").equals(method) && r.getString("path").equals(path)) {
                found.put(r);
            }
        }
        return found;
    }
}
