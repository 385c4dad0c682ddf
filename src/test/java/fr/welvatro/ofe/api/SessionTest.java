/*
 * Tests session handling and the member account through SessionManager and ApiClient against
 * StubServer. The startup mobile session, a member login, the logout chain, push token
 * registration and CV lists are each checked through app state and shared preferences. They are
 * also checked through the requests the server recorded. The server's records are cleared before
 * each test, so Host.requests sees only that test's traffic. Tests wait for the session state they
 * need first, since the singleton's state can still be changing when a test begins.
 */
package fr.welvatro.ofe.api;

import static fr.welvatro.ofe.Host.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import fr.welvatro.ofe.Host;
import fr.welvatro.ofe.Host.Result;
import fr.welvatro.ofe.data.ConnectionState;
import fr.welvatro.ofe.data.JobApplicationManager;
import fr.welvatro.ofe.data.ViewedOfferIds;
import fr.welvatro.ofe.data.SessionManager;
import fr.welvatro.ofe.preferences.UserPreferences;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Sessions and the member account through ApiClient and SessionManager, as the screens call them. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /**
     * The SessionManager singleton that all tests here act on.
     */
    private final SessionManager session = SessionManager.getInstance();

    @BeforeClass
    public static void startStandIns() {
        StubServer.start();
    }

    @Before
    public void clearRecords() throws Exception {
        // Clears what the server has recorded, so the request lookups below count only this test's
        // calls.
        StubServer.reset();
    }

    @Test
    public void appStartOpensAMobileSessionAndStoresIt() {
        await(() -> session.getState() == ConnectionState.CONNECTED_MOBILE);

        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("OfePrefs", 0);
        // The stored type is the enum constant's name; mobile tokens begin with "m-".
        assertEquals("CONNECTED_MOBILE", prefs.getString("type", null));
        assertTrue(prefs.getString("token", "").startsWith("m-"));
        // The stored token and the client's session id must be the same value.
        assertEquals(prefs.getString("token", ""), ApiClient.getInstance().sessionId);
    }

    @Test
    public void storedMemberSessionIsLoadedAndHandedToTheClient() {
        Host.member();
        String token = ApiClient.getInstance().sessionId;
        // Clears the client's id so the assertion below can only pass if notifyStateChanged
        // restores it.
        ApiClient.getInstance().setSessionId(null);

        session.notifyStateChanged();

        assertEquals(ConnectionState.CONNECTED_USER, session.getState());
        assertEquals(token, ApiClient.getInstance().sessionId);
    }

    @Test
    public void memberLoginCallsBackWithTheTokenAndStoresTheMember() throws Exception {
        await(() -> session.getState() == ConnectionState.CONNECTED_MOBILE);
        Result result = new Result();

        session.login("jean.dupont@example.com", "emploi42", result);
        result.await();

        // MessageCallback's names are swapped: onError carries the session id of a success
        assertFalse(result.success);
        // Member tokens begin with "u-", mobile ones with "m-".
        assertTrue(result.error.startsWith("u-"));
        assertEquals(ConnectionState.CONNECTED_USER, session.getState());
        assertEquals(result.error, ApiClient.getInstance().sessionId);
        assertEquals("Jean Dupont", UserPreferences.getFullName());
        assertEquals("42", UserPreferences.getUserId());
        // the account and its password go over TLS
        JSONArray logins = Host.requests("api.jobboard.example", "POST", "/session"::equals);
        for (int i = 0; i < logins.length(); i++) {
            assertEquals("https", logins.getJSONObject(i).getString("scheme"));
        }
    }

    @Test
    public void wrongPasswordCallsTheFailurePathAndKeepsTheMobileSession() {
        await(() -> session.getState() == ConnectionState.CONNECTED_MOBILE);
        Result result = new Result();

        session.login("jean.dupont@example.com", "wrong", result);
        result.await();

        // A refused login calls onSuccess with no message, and the session stays mobile.
        assertTrue(result.success);
        assertNull(result.error);
        assertEquals(ConnectionState.CONNECTED_MOBILE, session.getState());
    }

    @Test
    public void logoutWithoutPushIdEndsTheMemberSessionAndOpensAMobileOne() throws Exception {
        Host.member();
        // the member's lists that the login loads come back before the logout, which would refuse them
        await(() -> JobApplicationManager.getInstance().isFavorite(102) && ViewedOfferIds.getInstance().isViewed(101));
        // Kept to check which token the logout request carried and that a new one replaced it.
        String memberToken = ApiClient.getInstance().sessionId;
        Result loggedOut = new Result();

        // the logout chain of the main screen: unregister the push id, then end the session
        ApiClient.getInstance().unregisterDeviceToken(new StatusCallback() {
            public void onError(String message) { }

            public void onSuccess() {
                SessionManager.logout(loggedOut);
            }
        });
        loggedOut.await();
        assertTrue(loggedOut.success);
        // Logout leaves the app disconnected; disconnect then opens a new mobile session.
        assertEquals(ConnectionState.DISCONNECTED, session.getState());
        session.disconnect();
        await(() -> session.getState() == ConnectionState.CONNECTED_MOBILE);

        // The session's DELETE carried the member token in its session_id header.
        assertEquals(memberToken, Host.requests("api.jobboard.example", "DELETE", "/session/"::equals).getJSONObject(0)
                .getJSONObject("headers").getString("session_id"));
        assertNotEquals(memberToken, ApiClient.getInstance().sessionId);
    }

    @Test
    public void pushTokenIsRegisteredAndUnregistered() throws Exception {
        Host.member();
        // commit writes synchronously, so the push id is stored before registerDeviceToken runs.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("gcmRegID", "reg-42").commit();
        Result registered = new Result();
        Result unregistered = new Result();

        // Register and unregister run one after the other, each awaited, so the DELETE follows the
        // POST.
        ApiClient.getInstance().registerDeviceToken(registered);
        registered.await();
        ApiClient.getInstance().unregisterDeviceToken(unregistered);
        unregistered.await();

        assertTrue(registered.success);
        assertTrue(unregistered.success);
        JSONObject form = Host.requests("api.jobboard.example", "POST", "/mes_tokens"::equals).getJSONObject(0)
                .getJSONObject("form");
        assertEquals("reg-42", form.getString("token"));
        // The registration form sends the token, the platform "android" and the version "1.0".
        assertEquals("android", form.getString("plateforme"));
        assertEquals("1.0", form.getString("version"));
        assertEquals(1, Host.requests("api.jobboard.example", "DELETE", "/mes_tokens/reg-42"::equals).length());
    }

    @Test
    public void cvsNeedAMemberAndAMemberWithoutCvGetsAnEmptyList() {
        await(() -> session.getState() == ConnectionState.CONNECTED_MOBILE);
        // Single-element arrays let the anonymous callbacks store results that the await lambdas
        // can read.
        boolean[] refused = new boolean[1];
        ApiClient.getInstance().getCvs(new CvListCallback() {
            public void onFailure() {
                refused[0] = true;
            }

            public void onLoaded(List list) { }
        });
        // With only a mobile session, the CV list is refused.
        await(() -> refused[0]);

        Host.member();
        List[] cvs = new List[1];
        ApiClient.getInstance().getCvs(new CvListCallback() {
            public void onFailure() { }

            public void onLoaded(List list) {
                cvs[0] = list;
            }
        });
        await(() -> cvs[0] != null);
        // The list's toString prints the CV titles in the server's order.
        assertEquals("[CV développeur, CV chef de projet]", cvs[0].toString());

        // a member without CV gets 404: an empty list, not a failure
        Result created = new Result();
        // Creates a second member; any answer ends the wait, and the login that follows shows
        // whether the account exists.
        ApiClient.getInstance().register("paul.durand@example.com", "Durand", "Paul", "secret", created);
        created.await();
        Host.member("paul.durand@example.com", "secret");
        // Cleared so the wait below needs the new member's answer, not the list already held.
        cvs[0] = null;
        ApiClient.getInstance().getCvs(new CvListCallback() {
            public void onFailure() { }

            public void onLoaded(List list) {
                cvs[0] = list;
            }
        });
        await(() -> cvs[0] != null);
        assertTrue(cvs[0].isEmpty());
    }
}
