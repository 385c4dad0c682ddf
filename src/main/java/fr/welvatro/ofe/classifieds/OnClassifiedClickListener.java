/*
 * Callback a list row uses to report a click on its favorite button.
 */
package fr.welvatro.ofe.classifieds;

import fr.welvatro.ofe.api.model.DetailedOffer;

/**
 * callback depuis classified view
 */
public interface OnClassifiedClickListener {

    void onClassifiedClicked(DetailedOffer classified);
}
