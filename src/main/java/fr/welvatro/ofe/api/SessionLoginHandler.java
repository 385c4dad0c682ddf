/*
 * Completes login. From a reply object it stores session_id in the shared ApiClient, saves the
 * member's names and user id, marks the state CONNECTED_USER and registers the device token. An
 * array reply or any failure only notifies the callback, leaving state and sessionId unchanged.
 */
package fr.welvatro.ofe.api;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import fr.welvatro.ofe.data.ConnectionState;
import fr.welvatro.ofe.preferences.UserPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SessionLoginHandler extends JsonHttpResponseHandler {

    final ApiClient apiClient;
    private final MessageCallback callback;

    SessionLoginHandler(ApiClient offeApiClient, MessageCallback messageCallback) {
        apiClient = offeApiClient;
        callback = messageCallback;
    }

    @Override
    public final void onSuccess(JSONObject response) {
        try {
            apiClient.sessionId = response.getString("session_id");
            // optString yields an empty string for a missing field, so absent names are saved as
            // empty rather than failing the login.
            UserPreferences.saveFirstName(response.optString("prenom"));
            UserPreferences.saveLastName(response.optString("nom"));
            UserPreferences.saveUserId(response.optString("id_user"));
            apiClient.connectionManager.setState(ConnectionState.CONNECTED_USER, apiClient.sessionId);
            // Runs after sessionId is set, so the token request carries the new session header.
            // The null callback means its result is not reported.
            apiClient.registerDeviceToken(null);
            if( callback!= null) {
                callback.onError(apiClient.sessionId);
            }
        } catch (JSONException e) {
            Log.w(ApiClient.TAG, e.getMessage());
        }
    }

    @Override
    public final void onSuccess(JSONArray json) {
        if( callback!= null) {
            callback.onSuccess();
        }
    }

    @Override
    public final void onFailure(Throwable throwable, JSONObject json) {
        if( callback!= null) {
            callback.onSuccess();
        }
    }

    @Override
    public final void onFailure(Throwable throwable, JSONArray json) {
        if( callback!= null) {
            callback.onSuccess();
        }
    }

    @Override
    public final void onFailure(Throwable throwable, String s) {
        if( callback!= null) {
            callback.onSuccess();
        }
    }
}
