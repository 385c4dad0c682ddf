/*
 * Callback that is handed the list of parsed offer ids.
 */
package fr.welvatro.ofe.api;

import java.util.List;

public interface AnnonceIdListCallback {

    void onLoaded(List list);
}
