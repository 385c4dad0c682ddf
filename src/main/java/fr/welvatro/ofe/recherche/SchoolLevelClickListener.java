/*
 * Forwards a click on the school level button to the fragment, which opens the school level
 * dialog.
 */
package fr.welvatro.ofe.recherche;

import android.view.View;

final class SchoolLevelClickListener implements View.OnClickListener {
	final SearchExtendedFragment fragment;
	
	SchoolLevelClickListener(SearchExtendedFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.onSelectSchoolLevel();
	}
}
