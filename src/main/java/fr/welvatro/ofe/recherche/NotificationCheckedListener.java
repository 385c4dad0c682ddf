/*
 * Keeps ActivitySearchEdition.notificationEnabled equal to the notification checkbox, so
 * buildCriteria and the reporting in onValidateButton see its current state.
 */
package fr.welvatro.ofe.recherche;

import android.widget.CompoundButton;

final class NotificationCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final ActivitySearchEdition activity;

	NotificationCheckedListener(ActivitySearchEdition activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.notificationEnabled = isChecked;
	}
}
