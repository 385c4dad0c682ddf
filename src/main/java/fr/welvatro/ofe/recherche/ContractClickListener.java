/*
 * Opens the contract-type dialog for the fragment, preselecting its current contract and routing
 * the user's choice back through a ContractSelectionListener.
 */
package fr.welvatro.ofe.recherche;

import android.view.View;

final class ContractClickListener implements View.OnClickListener {
	final SearchExtendedFragment fragment;
	
	ContractClickListener(SearchExtendedFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		DialogHelper.showContractDialog(fragment.getActivity(), fragment.contract, new ContractSelectionListener(fragment));
	}
}
