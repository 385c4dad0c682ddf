/*
 * Hosts the "Plus" menu. launch opens it, and onCreate registers the activity with ApiClient, sets
 * a layout containing R.id.container and places a PlusFragment there. The title button callback
 * opens the credits screen.
 */
package fr.welvatro.ofe.plus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.api.ApiClient;
import fr.welvatro.ofe.generic.activities.OfeFragmentActivity;

/**
 * Affiche la page "Plus"
 */
public class ActivityPlus extends OfeFragmentActivity {

	/**
	 * Lance l'écran
	 */
	public static void launch (Context context) {
		Intent intent = new Intent(context, ActivityPlus.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
	    super.onCreate(savedInstanceState);
	    ApiClient.getInstance().setContext(this);

	    setContentView(R.layout.activity_plus);
	    FragmentManager manager = getSupportFragmentManager();
	    // replace, not add, keeps a single fragment in the container even when the activity is
	    // re-created and the manager has restored the old one.
	    FragmentTransaction transaction = manager.beginTransaction();
	    PlusFragment fragment = new PlusFragment();
	    transaction.replace(R.id.container, fragment);
	    transaction.commit();
	}
	
	/**
	 * The position argument is ignored: any title button opens credits.
	 */
	public void onTitleButtonClicked(int position) {
	    
	    ActivityCredits.launch(this);
	}
}
