/*
 * Turns the getOfferDetails reply object into a DetailedOffer for onLoaded. An array reply or a
 * failure calls onFailure instead. The callback is used without a null check, so callers must
 * supply one.
 */
package fr.welvatro.ofe.api;

import fr.welvatro.ofe.api.model.DetailedOffer;

import org.json.JSONArray;
import org.json.JSONObject;

final class OfferDetailHandler extends JsonServerErrorHandler {

    final ApiClient apiClient;
    private final AnnonceDetailCallback callback;

    OfferDetailHandler(ApiClient offeApiClient, AnnonceDetailCallback detailCallback) {
        super(offeApiClient);
        apiClient = offeApiClient;
        callback = detailCallback;
    }

    @Override
    public final void onSuccess(JSONObject response) {
        callback.onLoaded(DetailedOffer.parse(response));
    }

    @Override
    public final void onSuccess(JSONArray json) {
        callback.onFailure();
    }

    @Override
    public final void onFailure(Throwable error) {
        callback.onFailure();
    }
}
