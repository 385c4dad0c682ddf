package fr.welvatro.ofe.classifieds;

import android.view.View;

import fr.welvatro.ofe.connect.ActivityConnect;

/**
 * listener pour le bouton connecter
 */
final class ConnectClickListener implements android.view.View.OnClickListener {

    /**
     * The fragment is kept instead of an activity, so the connect screen starts from the activity
     * it is attached to at click time.
     */
    final ClassifiedListFragment fragment;

    ConnectClickListener(ClassifiedListFragment f) {
        fragment = f;
    }

    @Override
    public final void onClick(View view) {

        // ok clique : demarrer l'activity de connexion
        ActivityConnect.start(fragment.getActivity());
    }

}
