/*
 * Receives the offer whose row favorite button was tapped.
 */
package fr.welvatro.ofe.offres;

import fr.welvatro.ofe.api.model.SearchedClassified;

public interface OffreSelectListener {
	void onOffreSelected(SearchedClassified offre);
}
