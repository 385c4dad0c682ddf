package fr.welvatro.ofe;

import android.content.DialogInterface;

import fr.welvatro.ofe.api.ApiClient;
import fr.welvatro.ofe.data.ConnectionState;
import fr.welvatro.ofe.reporting.ReportingTracker;

/**
 * Listener pour la déconnexion demandée par l'utilisateur.
 *
 */
final class DisconnectClickListener implements DialogInterface.OnClickListener {
	/** La référence à l'activité */
    final ActivityOuestFranceEmploi activity;
    
    /**
     * Construct Disconnect Listener object
     * 
     * @param mainActivity The main activity reference.
     */
    DisconnectClickListener(final ActivityOuestFranceEmploi mainActivity) {
      activity = mainActivity;
    }
    
    /*
     * (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Only the positive button does anything; any other button just lets the dialog close.
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE: // Deconnecte
        	// Logout is only attempted from a user session; at lower levels the click does
        	// nothing. The session is reset later, by DisconnectResultCallback, not here.
        	if (activity.session.getState() == ConnectionState.CONNECTED_USER) {
        		ReportingTracker.track("deconnexion");
        		// Chain: this callback, then the logout (DELETE /session/), then DisconnectResultCallback,
        		// which disconnects.
        		ApiClient.getInstance().unregisterDeviceToken(new DisconnectCallback(this));
        		
        		// attend de recevoir la confirmation de la
        		// suppression du token.
        	}
            
            break;
            
        default:
            break;
        }
    }
}
