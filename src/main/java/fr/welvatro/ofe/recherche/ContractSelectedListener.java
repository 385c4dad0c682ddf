/*
 * Writes the contract chosen in the contract dialog into ActivitySearchEdition and refreshes its
 * button.
 */
package fr.welvatro.ofe.recherche;

import fr.welvatro.ofe.api.model.ContractType;

final class ContractSelectedListener implements ContractCallback {
	final ActivitySearchEdition activity;

	ContractSelectedListener(ActivitySearchEdition activity) {
		this.activity = activity;
	}

	@Override
	public final void onContractSelected(ContractType contract) {
		activity.selectedContract = contract;
		// A type id of 0 stands for no contract. The button text is cleared and the field reset to
		// null, so buildCriteria sends no contract list.
		if (activity.selectedContract.getTypeId() != 0) {
			activity.contractButton.setText(activity.selectedContract.getLabel());
		} else {
			activity.contractButton.setText(null);
			activity.selectedContract = null;
		}
	}
}
