package fr.welvatro.ofe;

import android.content.DialogInterface;

/**
 * Listener sur le clic du dialogue
 * 
 */
final class BadTokenClickListener implements DialogInterface.OnClickListener {
	/** L'activité reliee au listener */
	final BadTokenActivity activity;

	/**
	 * Construit le listener de click avec la reference a l'activite
	 * @param parent
	 */
	BadTokenClickListener(BadTokenActivity parent) {
		activity = parent;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		// Any button closes the activity; which one was pressed is not checked.
		activity.close();
	}
}
