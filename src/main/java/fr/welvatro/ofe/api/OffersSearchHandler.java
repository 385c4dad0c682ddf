/*
 * Unpacks a search reply object into total count, page number and offer list for
 * SearchResultCallback.onLoaded; an array reply or any failure calls onFailure. Each field is read
 * in its own try block, so a missing or non-numeric field is logged and only that value is lost.
 * The callback is never null-checked.
 */
package fr.welvatro.ofe.api;

import android.util.Log;

import fr.welvatro.ofe.api.model.SearchedClassified;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class OffersSearchHandler extends JsonServerErrorHandler {

    final ApiClient apiClient;
    private final SearchResultCallback callback;

    OffersSearchHandler(ApiClient offeApiClient, SearchResultCallback resultCallback) {
        super(offeApiClient);
        apiClient = offeApiClient;
        callback = resultCallback;
    }

    @Override
    public final void onSuccess(JSONObject response) {
        // Stays null when nb_resultats is absent, and page behaves the same, so callbacks must
        // accept nulls. Example: {"nb_resultats":42,"page":1} with no annonces gives onLoaded(42,
        // 1, empty list).
        Integer resultCount = null;
        try {
            resultCount = response.getInt("nb_resultats");
        } catch (JSONException e) {
            Log.w(ApiClient.TAG, e.getMessage());
        }
        Integer page = null;
        try {
            page = response.getInt("page");
        } catch (JSONException e) {
            Log.w(ApiClient.TAG, e.getMessage());
        }
        try {
            response.getInt("nb_resultats_par_page");
        } catch (JSONException e) {
            Log.w(ApiClient.TAG, e.getMessage());
        }
        List<SearchedClassified> list = new ArrayList<SearchedClassified>();
        try {
            list = SearchedClassified.parseList(response.getJSONArray("annonces"));
        } catch (JSONException e) {
            Log.w(ApiClient.TAG, e.getMessage());
        }

        callback.onLoaded(resultCount, page, list);
    }

    @Override
    public final void onSuccess(JSONArray json) {
        callback.onFailure();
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
