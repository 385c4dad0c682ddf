/*
 * Turns a JSON array response into a list of integer ids and passes it to the callback. The base
 * class sends HTTP 500 failures to the API client. Only the array success path produces a result.
 */
package fr.welvatro.ofe.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AnnonceIdListHandler extends JsonServerErrorHandler {

    private final AnnonceIdListCallback listener;
    final ApiClient apiClient;

    AnnonceIdListHandler(ApiClient apiClient, AnnonceIdListCallback annonceIdListCallback) {
        super(apiClient);
        this.apiClient = apiClient;
        this.listener = annonceIdListCallback;
    }

    @Override
    public final void onSuccess(JSONObject response) {
    }

    @Override
    public final void onSuccess(JSONArray response) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < response.length(); i++) {
            try {
                // Each element must be an object whose id_annonce string parses as an int. A bad
                // element is logged and skipped, so three elements with one non-numeric id give
                // two ids.
                ids.add(Integer.parseInt(response.getJSONObject(i).getString("id_annonce")));
            } catch (NumberFormatException e) {
                Log.w(ApiClient.TAG, e.getMessage());
            } catch (JSONException e2) {
                Log.w(ApiClient.TAG, e2.getMessage());
            }
        }
        // This is reached even for an empty array, which gives an empty list.
        this.listener.onLoaded(ids);
    }

    @Override
    public final void onFailure(Throwable error, JSONObject response) {
    }

    @Override
    public final void onFailure(Throwable error, JSONArray response) {
    }

    @Override
    public final void onFailure(Throwable error, String response) {
    }
}
