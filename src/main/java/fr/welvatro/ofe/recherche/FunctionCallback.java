package fr.welvatro.ofe.recherche;

import fr.welvatro.ofe.api.model.JobFunction;

/**
 * Callback exécuté lors d'une action utilisateur sur un item de la liste des fonctions
 */
public interface FunctionCallback {
    /**
     * Gets the function bound to the row whose checkbox was tapped.
     */
    void onFunctionClicked(JobFunction function);
}
