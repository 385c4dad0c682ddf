/*
 * Callback that receives the contract type a user picks in the dialog.
 */
package fr.welvatro.ofe.recherche;

import fr.welvatro.ofe.api.model.ContractType;

interface ContractCallback {
    void onContractSelected(ContractType contractType);
}
