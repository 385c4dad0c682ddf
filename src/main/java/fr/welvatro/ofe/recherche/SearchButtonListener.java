/*
 * Click handler that forwards the search button to SearchFragment.startSearch, which runs the
 * typed criteria.
 */
package fr.welvatro.ofe.recherche;

import android.view.View;

final class SearchButtonListener implements View.OnClickListener {
	final SearchFragment fragment;

	SearchButtonListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.startSearch();
	}
}
