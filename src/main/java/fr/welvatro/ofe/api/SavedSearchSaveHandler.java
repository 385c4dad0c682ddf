/*
 * Completes saveSearch by reading id_recherche from the reply object into the caller's own
 * SavedSearch, whose id updateSearch and deleteSearch later put in their URLs. Array replies and
 * failures reach onError as text.
 */
package fr.welvatro.ofe.api;

import fr.welvatro.ofe.api.model.SavedSearch;

import org.json.JSONArray;
import org.json.JSONObject;

final class SavedSearchSaveHandler extends  JsonServerErrorHandler {

    final ApiClient apiClient;
    private final SavedSearch search;
    private final StatusCallback callback;

    SavedSearchSaveHandler(ApiClient offeApiClient, SavedSearch savedSearch, StatusCallback savedSearchCallback) {
        super(offeApiClient);
        apiClient = offeApiClient;
        search = savedSearch;
        callback = savedSearchCallback;
    }

    @Override
    public final void onSuccess(JSONObject jsonObject) {
        Integer id = JsonFields.getInteger(jsonObject, "id_recherche");
        // The id is set before the callback runs, so onSuccess code can already use
        // search.getId().
        search.setId(id);
        if( callback!= null) {
            callback.onSuccess();
        }
    }

    @Override
    public final void onSuccess(JSONArray jsonArray) {
        if( callback!= null) {
            callback.onError(jsonArray.toString());
        }
    }

    /**
     * Failure paths need a non-null callback; only the success paths check for null.
     */
    @Override
    public final void onFailure(Throwable e, JSONObject json) {
        callback.onError(json.toString());
    }

    @Override
    public final void onFailure(Throwable e, JSONArray json) {
        callback.onError(json.toString());
    }

    @Override
    public final void onFailure(Throwable throwable, String errorResponse) {
        callback.onError(errorResponse);
    }
}
