/*
 * Closes the recording screen when the user presses OK in the non-cancelable dialog that
 * ResumesCallback shows when the résumé list fails to load.
 */
package fr.welvatro.ofe.offres;

import android.content.DialogInterface;

final class DialogOkListener implements DialogInterface.OnClickListener {
	final ActivityVocalApplication owner;

	DialogOkListener(ActivityVocalApplication activity) {
		owner = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.finish();
	}
}
