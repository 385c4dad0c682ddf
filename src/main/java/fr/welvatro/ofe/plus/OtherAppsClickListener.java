/*
 * Click handler for the other-apps button: it opens OtherAppsWebActivity on the fixed apps page,
 * titled with the plus_other_apps string. Unlike its sibling listeners, it sends no tracking
 * event.
 */
package fr.welvatro.ofe.plus;

import android.view.View;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.webview.OtherAppsWebActivity;

final class OtherAppsClickListener implements View.OnClickListener {
   
	final PlusFragment fragment;
   
	OtherAppsClickListener(PlusFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		OtherAppsWebActivity.launchOtherAppsWeb(this.fragment.getActivity(), 
				this.fragment.getResources().getString(R.string.plus_other_apps), 
	                                   "http://pages.example/events/m/applis");
	}
}
