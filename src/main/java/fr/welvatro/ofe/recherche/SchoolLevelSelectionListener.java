/*
 * Callback through which the school level dialog reports the chosen level.
 */
package fr.welvatro.ofe.recherche;

import fr.welvatro.ofe.api.model.EducationLevel;

interface SchoolLevelSelectionListener {
	void onSchoolLevelSelected(EducationLevel level);
}
