/*
 * Turns JSON handler callbacks into CvListCallback results. A JSON array is parsed into CV
 * summaries, a JSON object counts as a failure, and every error goes through handleFailure.
 */
package fr.welvatro.ofe.api;

import java.util.ArrayList;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;
import org.json.JSONArray;
import org.json.JSONObject;

import fr.welvatro.ofe.api.model.CvSummary;

/**
 * Loads a list parsed with CvSummary.parseList. All three failure overloads share one 404 rule.
 */
final class CvListHandler extends JsonServerErrorHandler {

    private final CvListCallback listener;
    final ApiClient apiClient;

    CvListHandler(ApiClient apiClient, CvListCallback cvListCallback) {
        super(apiClient);
        this.apiClient = apiClient;
        this.listener = cvListCallback;
    }

    @Override
    public final void onSuccess(JSONObject response) {
        // An object where an array is expected is reported as a failure; its content is not read.
        this.listener.onFailure();
    }

    @Override
    public final void onSuccess(JSONArray response) {
        this.listener.onLoaded(CvSummary.parseList(response));
    }

    @Override
    public final void onFailure(Throwable error, JSONObject response) {
        handleFailure(error);
    }

    @Override
    public final void onFailure(Throwable error, JSONArray response) {
        handleFailure(error);
    }

    @Override
    public final void onFailure(Throwable error, String response) {
        handleFailure(error);
    }

    // a 404 means an empty list rather than a failure
    private void handleFailure(Throwable error) {
        // Network errors and non-404 statuses, for example 403 or 500, reach onFailure.
        if (!(error instanceof HttpResponseException)
                || ((HttpResponseException) error).getStatusCode() != HttpStatus.SC_NOT_FOUND) {
            this.listener.onFailure();
        } else {
            // A fresh list is made for each 404, so the callback may keep or change it without
            // affecting later calls.
            this.listener.onLoaded(new ArrayList());
        }
    }
}
