/*
 * Handles the reply to loginMobile. A JSON object holding session_id becomes the shared session:
 * the id is written straight into the ApiClient and the state becomes CONNECTED_MOBILE. A JSON
 * array or any failure sets the state to DISCONNECTED with no session. It extends
 * JsonHttpResponseHandler directly and never calls handleServerError.
 */
package fr.welvatro.ofe.api;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import fr.welvatro.ofe.data.ConnectionState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class MobileSessionHandler extends JsonHttpResponseHandler {

    final ApiClient apiClient;
    private final MessageCallback callback;

    MobileSessionHandler(ApiClient offeApiClient, MessageCallback messageCallback) {
        apiClient = offeApiClient;
        callback = messageCallback;
    }

    @Override
    public final void onSuccess(JSONObject response) {

        try {
            apiClient.sessionId = response.getString("session_id");
            apiClient.connectionManager.setState(ConnectionState.CONNECTED_MOBILE, apiClient.sessionId);
            if( callback!= null) {
                callback.onError(apiClient.sessionId);
            }
        } catch (JSONException e) {
            Log.w(ApiClient.TAG, e.getMessage());
        }
    }

    @Override
    public final void onSuccess(JSONArray json) {
        notifyFailure();
    }

    @Override
    public final void onFailure(Throwable throwable, JSONObject json) {
        notifyFailure();
    }

    @Override
    public final void onFailure(Throwable throwable, JSONArray json) {
        notifyFailure();
    }

    @Override
    public final void onFailure(Throwable error) {
        notifyFailure();
    }

    private void notifyFailure() {
        apiClient.connectionManager.setState(ConnectionState.DISCONNECTED, null);
        if( callback!= null) {
            callback.onSuccess();
        }
    }
}
