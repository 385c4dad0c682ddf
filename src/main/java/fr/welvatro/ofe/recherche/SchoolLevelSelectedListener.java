/*
 * Writes the level chosen in the school level dialog into ActivitySearchEdition and refreshes its
 * button.
 */
package fr.welvatro.ofe.recherche;

import fr.welvatro.ofe.api.model.EducationLevel;

final class SchoolLevelSelectedListener implements SchoolLevelSelectionListener {
	final ActivitySearchEdition activity;

	SchoolLevelSelectedListener(ActivitySearchEdition activity) {
		this.activity = activity;
	}

	@Override
	public final void onSchoolLevelSelected(EducationLevel educationLevels) {

		activity.selectedSchoolLevel = educationLevels;
		// Id 0 stands for no level. The button text is cleared and the field reset to null, so
		// buildCriteria sends no level list.
		if (activity.selectedSchoolLevel.getId() != 0) {
			activity.schoolLevelButton.setText(activity.selectedSchoolLevel.getLabel());
		} else {
			activity.schoolLevelButton.setText(null);
			activity.selectedSchoolLevel = null;
		}

	}
}
