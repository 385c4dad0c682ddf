/*
 * Ends a logout by setting the connection manager to DISCONNECTED with no extra data, whether the
 * request succeeded or failed.
 */
package fr.welvatro.ofe.api;

import fr.welvatro.ofe.data.ConnectionState;

/**
 * A failed request is handled like a successful one: the local state ends disconnected and the
 * listener, when present, gets onSuccess.
 */
final class LogoutHandler extends TextServerErrorHandler {
    final ApiClient client;
    private final StatusCallback listener;
    LogoutHandler(ApiClient client, StatusCallback listener){
        super(client);
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String result) {
        // The state changes before the listener runs, so the listener already finds the state
        // disconnected.
        client.connectionManager.setState(ConnectionState.DISCONNECTED, null);
        if(listener != null){
            listener.onSuccess();
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        client.connectionManager.setState(ConnectionState.DISCONNECTED, null);
        if(listener != null){
            listener.onSuccess();
        }
    }
}
