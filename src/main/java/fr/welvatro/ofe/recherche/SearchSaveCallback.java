/*
 * Handles the outcome of saving an edited search. On success it hides the spinner, makes the saved
 * criteria the current search in JobSearchManager and closes the edit screen. On error it only
 * hides the spinner, leaving the form open for another try.
 */
package fr.welvatro.ofe.recherche;

import android.view.View;

import fr.welvatro.ofe.api.StatusCallback;
import fr.welvatro.ofe.api.model.SavedSearch;
import fr.welvatro.ofe.data.JobSearchManager;

final class SearchSaveCallback implements StatusCallback {
	final ActivitySearchEdition activity;
	private final SavedSearch criteria;

	SearchSaveCallback(ActivitySearchEdition activity, SavedSearch criteria) {
		this.activity = activity;
		this.criteria = criteria;
	}

	@Override
	public final void onSuccess() {
		activity.waitAnim.setVisibility(View.INVISIBLE);
		JobSearchManager.getInstance().setCriteria(criteria);
		activity.finish();
	}

	@Override
	public final void onError(String error) {
		// The error text is ignored; nothing is shown to the user.
		activity.waitAnim.setVisibility(View.INVISIBLE);
	}
}
