/*
 * Callback that reports success or an error message.
 */
package fr.welvatro.ofe.api;

public interface StatusCallback {

    void onError(String str);

    void onSuccess();
}
