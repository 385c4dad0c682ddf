/*
 * Shows the credits screen: launch opens it from any Context, and onCreate hands this activity to
 * the shared ApiClient before inflating the credits layout.
 */
package fr.welvatro.ofe.plus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.api.ApiClient;
import fr.welvatro.ofe.generic.activities.OfeActivity;

/**
 * Affiche la page "Credits" (à propos)
 */
public class ActivityCredits extends OfeActivity {

	/**
	 * Lance l'écran
	 */
	public static void launch (Context context) {
		// An explicit intent, so it works from any Context that can start activities, including
		// the Plus screen's title button.
		Intent intent = new Intent(context, ActivityCredits.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
	    super.onCreate(savedInstanceState);
	    ApiClient.getInstance().setContext(this);
	    
	    setContentView(R.layout.activity_credits);
	}
}
