/*
 * Fills the recording screen's résumé spinner once the list loads, or shows a blocking error
 * dialog when it cannot. An empty or null list is replaced by a single placeholder entry and the
 * spinner is disabled, which is the signal onContinueClicked checks before letting the user go on.
 */
package fr.welvatro.ofe.offres;

import android.view.View;
import android.widget.ArrayAdapter;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.api.CvListCallback;
import fr.welvatro.ofe.api.model.CvSummary;
import fr.welvatro.ofe.generic.dialog.DialogBuilder;

import java.util.ArrayList;
import java.util.List;

final class ResumesCallback implements CvListCallback {
	final ActivityVocalApplication owner;

	ResumesCallback(ActivityVocalApplication activity) {
		owner = activity;
	}

	@Override
	public final void onLoaded(List list) {
		// set empty list message if required
		if (null == list || list.isEmpty()) {
			if (null == list) {
				list = new ArrayList();
			}
			list.add(CvSummary.ofLabel(owner.getString(R.string.apply_no_resume)));
			owner.cvSpinner.setEnabled(false);
		}

		// populate spinner
		ArrayAdapter<CvSummary> adapter = new ArrayAdapter<>(owner, R.layout.spinner_item_ofe, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		owner.cvSpinner.setAdapter(adapter);
		// Selecting the first entry makes the activity's onItemSelected store it as the chosen
		// résumé.
		owner.cvSpinner.setSelection(0);

		// stop animation
		owner.waitAnim.setVisibility(View.GONE);
	}

	@Override
	public final void onFailure() {
		// The wait animation is not hidden here; the dialog's only way out is OK, which closes the
		// screen through DialogOkListener.
		final DialogBuilder builder = new DialogBuilder(owner);
		builder
			.setTitle(R.string.popup_error_title)
			.setMessage(R.string.apply_error_no_cv)
			.setNotCancelable()
			.setYesButton(R.string.dialog_ok, new DialogOkListener(owner));
		builder.show();
	}
}
