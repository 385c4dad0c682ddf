/*
 * Forwards a click on the function button to the fragment, which opens the function selection
 * screen.
 */
package fr.welvatro.ofe.recherche;

import android.view.View;

final class FunctionClickListener implements View.OnClickListener {
	final SearchExtendedFragment fragment;
	
	FunctionClickListener(SearchExtendedFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.onSelectFunction();
	}
}
