package fr.welvatro.ofe;

import android.content.DialogInterface;

/**
 * Listener sur les dialogues de bad token.
 * 
 */
final class BadTokenCancelListener implements DialogInterface.OnCancelListener {
	/** L'activité liee a ce listener */
	final BadTokenActivity activity;
	
	/**
	 * Construit le listener de dialogue avec la reference a l'activite
	 * @param parent
	 */
	BadTokenCancelListener(BadTokenActivity parent) {
		this.activity = parent;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
	 */
	@Override
	public final void onCancel(DialogInterface dialog) {
		// Cancelling with back or an outside tap closes the activity just like the button, so the
		// dialog cannot be dismissed while the activity stays open.
		activity.close();
	}
}
