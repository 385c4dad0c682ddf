/*
 * Builds single-choice AlertDialogs that list school levels or contract types loaded from their
 * DAOs, with the current value preselected. Each dialog passes its listener the same list the
 * labels were built from, so the tapped index maps back to the right item. The listener then
 * updates the caller and closes the dialog.
 */
package fr.welvatro.ofe.recherche;

import android.app.AlertDialog;
import android.content.Context;

import fr.welvatro.ofe.api.model.ContractType;
import fr.welvatro.ofe.api.model.EducationLevel;
import fr.welvatro.ofe.data.ContractTypeDao;
import fr.welvatro.ofe.data.SchoolLevelDao;

import java.util.List;

final class DialogHelper {
	
	public static void showSchoolLevelDialog(final Context context,
			final EducationLevel schoolLevel, final SchoolLevelSelectionListener callback) {
		final List<EducationLevel> schoolLevels = SchoolLevelDao.getInstance(context).getSchoolLevels();
		String[] labels = new String[schoolLevels.size()];
		
		int i = 0;
		// Stays 0 when schoolLevel is null or its id is not in the list, so the first row is
		// checked by default.
		int selected = 0;
		for (EducationLevel sl : schoolLevels) {
			labels[i] = sl.getLabel();
			// Matching on id lets a value held elsewhere preselect the equal DAO entry even when
			// it is a different object.
			if (schoolLevel != null && schoolLevel.getId().equals(sl.getId())) {
				selected = i;
			}
			++i;
		}
		
		new AlertDialog.Builder(context).setSingleChoiceItems(labels, selected, new SchoolLevelDialogListener(callback, schoolLevels)).create().show();
	}
	
	public static void showContractDialog(final Context context, final ContractType contract,
			final ContractCallback callback) {
		final List<ContractType> contractTypes = ContractTypeDao.getInstance(context).getContractTypes();
		String[] labels = new String[contractTypes.size()];
		
		int i = 0;
		// Same preselection rule as above: the first row is checked when contract is null or its
		// type id is not in the list.
		int selected = 0;
		for (ContractType ct : contractTypes) {
			labels[i] = ct.getLabel();
			if (contract != null && contract.getTypeId().equals(ct.getTypeId())) {
				selected = i;
			}
			++i;
		}
		
		new AlertDialog.Builder(context).setSingleChoiceItems(labels, selected, new ContractDialogListener(callback, contractTypes)).create().show();
	}
}
