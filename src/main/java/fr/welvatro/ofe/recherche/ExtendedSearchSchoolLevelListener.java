/*
 * Receives the education level chosen in a picker and copies it into the extended search fragment,
 * writing straight to its schoolLevel field and its button label.
 */
package fr.welvatro.ofe.recherche;

import fr.welvatro.ofe.api.model.EducationLevel;

final class ExtendedSearchSchoolLevelListener implements SchoolLevelSelectionListener {
	/**
	 * The fragment's package-private fields are written directly; this listener keeps no state of
	 * its own.
	 */
	final SearchExtendedFragment fragment;
	
	ExtendedSearchSchoolLevelListener(SearchExtendedFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onSchoolLevelSelected(EducationLevel selected) {
		fragment.schoolLevel = selected;
		// An id of 0 clears the button and resets the field to null, so buildSearchCriteria then
		// sends no education filter.
		if (fragment.schoolLevel.getId() != 0) {
			fragment.schoolLevelButton.setText(fragment.schoolLevel.getLabel());
		} else {
			fragment.schoolLevelButton.setText(null);
			fragment.schoolLevel = null;
		}
	}
}
