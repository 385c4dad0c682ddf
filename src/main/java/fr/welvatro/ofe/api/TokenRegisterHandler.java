/*
 * Reports the registerDeviceToken POST to an optional StatusCallback. SessionLoginHandler passes
 * null, so after a login both success and failure are silent.
 */
package fr.welvatro.ofe.api;

final class TokenRegisterHandler extends TextServerErrorHandler {

    final ApiClient apiClient;
    private final StatusCallback callback;

    TokenRegisterHandler(ApiClient offeApiClient, StatusCallback statusCallback) {
        super(offeApiClient);
        apiClient = offeApiClient;
        callback = statusCallback;
    }

    @Override
    public final void onSuccess(String message) {
        if( callback!= null) {
            callback.onSuccess();
        }
    }

    @Override
    public final void onFailure(Throwable throwable, String s) {
        if( callback!= null) {
            callback.onError(s);
        }
    }
}
