/*
 * Click handler for the fragment's connect button; it opens ActivityConnect from the fragment's
 * host activity.
 */
package fr.welvatro.ofe.recherche;

import android.view.View;

import fr.welvatro.ofe.connect.ActivityConnect;

final class ConnectButtonListener implements View.OnClickListener {
	final SearchFragment fragment;

	ConnectButtonListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		ActivityConnect.start(fragment.getActivity());
	}
}
