package com.welvatro.android.commons.pulltorefreshlistview;

import android.view.View;
import android.widget.AdapterView;

/** 
 * Internal class forwarding item clicks of the list view to the listener registered on it
 */
final class ListViewItemClickForwarder implements AdapterView.OnItemClickListener {
	final PullToRefreshListView listView;

	ListViewItemClickForwarder(PullToRefreshListView listView) {
		this.listView = listView;
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
		// prepareForItemClick always runs first, even when no item click listener is registered on
		// the list.
		listView.prepareForItemClick();

		if (listView.itemClickListener != null) {
			listView.itemClickListener.onItemClick(adapterView, view, position, id);
		}
	}
}
