/*
 * Click handler for the carrousel that runs the activity's single Action, reading the activity's
 * package-private carrousel and action fields.
 */
package com.norteren.android.api.carrousel;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

final class ItemClickListener implements OnItemClickListener {
	final WKCarrouselActivity activity;

	ItemClickListener(WKCarrouselActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
		if (adapterView.getAdapter() instanceof CarrouselAdapter) {
			// Only a click on the currently selected item triggers the action; clicks on other
			// visible items return early.
			if(activity.carrousel.getSelectedItemPosition() != position)
				return;
			Adapter adapter = adapterView.getAdapter();
			adapter.getItem(position);

			activity.action.perform();

		}
	}
}
