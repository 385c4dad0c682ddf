/*
 * Relays a text request's outcome to its StatusCallback: success drops the body, and failure
 * passes the body text on.
 */
package fr.welvatro.ofe.api;

/**
 * Maps a text response to StatusCallback. A null callback drops the result.
 */
final class FavoriteAddHandler extends TextServerErrorHandler {

    private final StatusCallback callback;
    final ApiClient apiClient;

    FavoriteAddHandler(ApiClient apiClient, StatusCallback statusCallback) {
        super(apiClient);
        this.apiClient = apiClient;
        this.callback = statusCallback;
    }

    @Override
    public final void onSuccess(String response) {
        if (this.callback != null) {
            this.callback.onSuccess();
        }
    }

    @Override
    public final void onFailure(Throwable error, String response) {
        if (this.callback != null) {
            // Only the body text reaches onError; the Throwable is dropped.
            this.callback.onError(response);
        }
    }
}
