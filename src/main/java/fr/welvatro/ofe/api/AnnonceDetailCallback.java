/*
 * Callback that receives either a loaded detailed offer or a failure signal.
 */
package fr.welvatro.ofe.api;

import fr.welvatro.ofe.api.model.DetailedOffer;

public interface AnnonceDetailCallback {

    void onFailure();

    void onLoaded(DetailedOffer detailedOffer);
}
