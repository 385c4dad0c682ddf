/*
 * Reports the deleteSearch outcome. Success calls the callback only if it is non-null, but failure
 * passes the response text to onError without a check, so callers must pass a callback.
 */
package fr.welvatro.ofe.api;

final class SavedSearchDeleteHandler extends TextServerErrorHandler {

    final ApiClient apiClient;
    private final StatusCallback callback;

    SavedSearchDeleteHandler(ApiClient offeApiClient, StatusCallback savedSearchCallback) {
        super(offeApiClient);
        apiClient = offeApiClient;
        callback = savedSearchCallback;
    }

    @Override
    public final void onSuccess(String result) {
        if( callback!= null) {
            callback.onSuccess();
        }
    }

    @Override
    public final void onFailure(Throwable e, String errorResponse) {
        callback.onError(errorResponse);
    }
}
