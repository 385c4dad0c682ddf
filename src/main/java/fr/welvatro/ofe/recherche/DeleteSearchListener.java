/*
 * Yes handler of the delete confirmation dialog. It removes the search being edited through
 * SearchManager, then starts the host's search screen.
 */
package fr.welvatro.ofe.recherche;

import android.content.DialogInterface;

import fr.welvatro.ofe.ActivityOuestFranceEmploi;

final class DeleteSearchListener implements DialogInterface.OnClickListener {
	final ActivitySearchEdition activity;

	DeleteSearchListener(ActivitySearchEdition activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.searchManager.delete(activity.criteria);
		ActivityOuestFranceEmploi.startSearch(activity);
	}
}
