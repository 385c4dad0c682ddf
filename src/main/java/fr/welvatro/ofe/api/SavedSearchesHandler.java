/*
 * Reads the saved-search list from getSavedSearches, which must arrive as a JSON array; an object
 * reply or any failure calls onFailure. The callback is used without a null check.
 */
package fr.welvatro.ofe.api;

import android.util.Log;

import fr.welvatro.ofe.api.model.SavedSearch;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SavedSearchesHandler extends JsonServerErrorHandler {

    final ApiClient apiClient;
    private final SavedSearchListCallback callback;

    SavedSearchesHandler(ApiClient offeApiClient, SavedSearchListCallback savedSearchCallback) {
        super(offeApiClient);
        apiClient = offeApiClient;
        callback = savedSearchCallback;
    }

    @Override
    public final void onSuccess(JSONObject response) {
       callback.onFailure();
    }

    @Override
    public final void onSuccess(JSONArray json) {
        List<SavedSearch> list = new ArrayList<SavedSearch>();
        // If parsing fails, the error is logged and the empty list is still delivered through
        // onLoaded, not onFailure, so a bad body looks like an empty result.
        try {
            list = SavedSearch.parseList(json);
        } catch (JSONException e) {
            Log.w(ApiClient.TAG, e.getMessage());
        }
        callback.onLoaded(list);
    }

    @Override
    public final void onFailure(Throwable e, JSONObject json) {
        callback.onFailure();
    }

    @Override
    public final void onFailure(Throwable e, JSONArray json) {
        callback.onFailure();
    }

    @Override
    public final void onFailure(Throwable throwable, String errorResponse) {
        callback.onFailure();
    }
}
