/*
 * Turns a tap in a single-choice dialog into a ContractCallback call, using the tapped row index
 * to pick the contract type at the same position in the list the labels came from.
 */
package fr.welvatro.ofe.recherche;

import android.content.DialogInterface;

import fr.welvatro.ofe.api.model.ContractType;

import java.util.List;

final class ContractDialogListener implements DialogInterface.OnClickListener {
	private final ContractCallback callback;
	private final List<ContractType> items;
	
	ContractDialogListener(ContractCallback callback, List<ContractType> items) {
		super();
		this.callback = callback;
		this.items = items;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		callback.onContractSelected(items.get(which));
		// Dismissal follows the callback, so one tap both selects and closes.
		dialog.dismiss();
	}
}
