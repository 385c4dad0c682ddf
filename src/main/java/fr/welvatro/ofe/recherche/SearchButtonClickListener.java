/*
 * Sets the criteria entered in the fragment as the active search in JobSearchManager, then
 * switches the hosting activity to tab 1. The cast requires the hosting activity to be of that
 * activity type.
 */
package fr.welvatro.ofe.recherche;

import android.view.View;

import fr.welvatro.ofe.ActivityOuestFranceEmploi;
import fr.welvatro.ofe.data.JobSearchManager;

final class SearchButtonClickListener implements View.OnClickListener {
	final SearchExtendedFragment fragment;
	
	SearchButtonClickListener(SearchExtendedFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		JobSearchManager.getInstance().setCriteria(fragment.buildSearchCriteria());
		((ActivityOuestFranceEmploi) fragment.getActivity()).goToTab(1);
	}
}
