/*
 * Keeps ActivitySearchEdition.mailEnabled equal to the mail checkbox, so buildCriteria and the
 * reporting in onValidateButton see its current state.
 */
package fr.welvatro.ofe.recherche;

import android.widget.CompoundButton;

final class MailCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final ActivitySearchEdition activity;

	MailCheckedListener(ActivitySearchEdition activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.mailEnabled = isChecked;
	}
}
