/*
 * Click handler that forwards the extended search button to SearchFragment.startExtendedSearch,
 * which stores the form as a draft first.
 */
package fr.welvatro.ofe.recherche;

import android.view.View;

final class ExtendedSearchButtonListener implements View.OnClickListener {
	final SearchFragment fragment;

	ExtendedSearchButtonListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.startExtendedSearch();
	}
}
