/*
 * Callback that reports success or an error described by a string.
 */
package fr.welvatro.ofe.api;

public interface MessageCallback {

    void onError(String str);

    void onSuccess();
}
