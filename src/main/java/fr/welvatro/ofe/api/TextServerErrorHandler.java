/*
 * Applies the same 500 diversion as the JSON handler, for plain-text responses.
 */
package fr.welvatro.ofe.api;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;

class TextServerErrorHandler extends AsyncHttpResponseHandler {

    final ApiClient owner;

    TextServerErrorHandler(ApiClient apiClient) {
        this.owner = apiClient;
    }

    @Override
    protected final void handleFailureMessage(Throwable error, String response) {
        if (!(error instanceof HttpResponseException)) {
            super.handleFailureMessage(error, response);
        } else if (((HttpResponseException) error).getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
            // This passes the exception's message rather than the response body. Other HTTP errors
            // and non-HTTP failures go to the superclass.
            ApiClient.getInstance().handleServerError(((HttpResponseException) error).getMessage());
        } else {
            super.handleFailureMessage(error, response);
        }
    }
}
