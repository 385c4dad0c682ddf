/*
 * Adapts the JSON response handler to a listener that receives banners. An array body is parsed
 * with Banner.parseList and passed to onResult. String and object bodies and every failure
 * callback do nothing, so on error the listener hears nothing at all.
 */
package fr.welvatro.ofe.api;

import org.json.JSONArray;
import org.json.JSONObject;

import fr.welvatro.ofe.api.model.Banner;

final class BannerListCallback extends JsonServerErrorHandler {
    final ApiClient client;
    private final ListResultCallback listener;
    BannerListCallback(ApiClient client, ListResultCallback listener) {
        super(client);
        this.client = client;
        this.listener = listener;
    }

    // Only array responses are reported; everything else is ignored
    @Override
    public void onSuccess(String result) {
    }

    @Override
    public void onSuccess(JSONObject object) {
    }

    @Override
    public void onSuccess(JSONArray array) {
        // parseList skips array entries that are not JSON objects, so the list can be shorter than
        // the array.
        listener.onResult(Banner.parseList(array));
    }

    @Override
    public void onFailure(Throwable error) {
    }

    @Override
    public void onFailure(Throwable error, JSONObject object) {
    }

    @Override
    public void onFailure(Throwable error, JSONArray array) {
    }
}
