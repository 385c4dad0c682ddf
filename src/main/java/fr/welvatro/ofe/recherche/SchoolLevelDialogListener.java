/*
 * Turns a tap in the school level dialog into a SchoolLevelSelectionListener call, using the
 * tapped row index to pick the level at the same position in the list used for the labels.
 */
package fr.welvatro.ofe.recherche;

import android.content.DialogInterface;

import fr.welvatro.ofe.api.model.EducationLevel;

import java.util.List;

final class SchoolLevelDialogListener implements DialogInterface.OnClickListener {
	private final SchoolLevelSelectionListener callback;
	private final List<EducationLevel> items;
	
	SchoolLevelDialogListener(SchoolLevelSelectionListener callback, List<EducationLevel> items) {
		super();
		this.callback = callback;
		this.items = items;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		callback.onSchoolLevelSelected(items.get(which));
		// Dismissal follows the callback, so one tap selects and closes.
		dialog.dismiss();
	}
}
