/*
 * Turns the JSON handler's callbacks into a two-outcome listener for offer lists. An array body is
 * parsed into DetailedOffer objects and delivered with onLoaded. A string or object body, and
 * every failure callback, calls onFailure.
 */
package fr.welvatro.ofe.api;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fr.welvatro.ofe.api.model.DetailedOffer;

final class JobOfferListCallback extends JsonServerErrorHandler {
    final ApiClient client;
    private final AnnonceListLoadCallback listener;
    JobOfferListCallback(ApiClient client, AnnonceListLoadCallback listener) {
        super(client);
        this.client = client;
		this.listener = listener;
	}

    @Override
    public void onSuccess(String result) {
        listener.onFailure();
    }

    @Override
    public void onSuccess(JSONObject object) {
        listener.onFailure();
    }

    @Override
    public void onSuccess(JSONArray result){
        // A JSON error in any element discards the whole page. The warning is logged, and an empty
        // list is delivered through onLoaded as a success rather than through onFailure.
        try {
            listener.onLoaded(DetailedOffer.parseList(result));
        }catch(JSONException e){
            Log.w(ApiClient.TAG, e.getMessage());
            listener.onLoaded(new ArrayList<DetailedOffer>());
        }
    }

    @Override
    public void onFailure(Throwable error) {
        listener.onFailure();
    }

    @Override
    public void onFailure(Throwable error, JSONObject object) {
        listener.onFailure();
    }

    @Override
    public void onFailure(Throwable error, JSONArray array) {
        listener.onFailure();
    }
}
