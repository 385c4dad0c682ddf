/*
 * Stores the contract type picked in the dialog on the fragment and shows its label on the
 * contract button.
 */
package fr.welvatro.ofe.recherche;

import fr.welvatro.ofe.api.model.ContractType;

final class ContractSelectionListener implements ContractCallback {
	final SearchExtendedFragment fragment;
	
	ContractSelectionListener(SearchExtendedFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onContractSelected(ContractType contract) {
		fragment.contract = contract;
		// A type id of 0 is the empty choice: the button text is cleared and the field reset to
		// null, so buildSearchCriteria adds no contract filter.
		if (fragment.contract.getTypeId() != 0) {
			fragment.contractButton.setText(fragment.contract.getLabel());
		} else {
			fragment.contractButton.setText(null);
			fragment.contract = null;
		}
	}
}
