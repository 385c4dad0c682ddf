/*
 * Base JSON response handler that sends HTTP 500 failures to the API client's shared server-error
 * handling. Every other failure is left to the library.
 */
package fr.welvatro.ofe.api;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;

class JsonServerErrorHandler extends JsonHttpResponseHandler {

    final ApiClient owner;

    JsonServerErrorHandler(ApiClient apiClient) {
        this.owner = apiClient;
    }

    @Override
    protected final void handleFailureMessage(Throwable error, String response) {
        if (!(error instanceof HttpResponseException)) {
            super.handleFailureMessage(error, response);
        } else if (((HttpResponseException) error).getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
            ApiClient.getInstance().handleServerError(response);
        } else {
            super.handleFailureMessage(error, response);
        }
    }
}
