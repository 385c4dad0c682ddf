/*
 * Lists the saved searches held by the SearchManager singleton. Count, items and rows are read
 * from it at call time, so the ArrayAdapter's own list stays unused. Whoever changes the manager's
 * data must call notifyDataSetChanged, as SearchFragment does in update.
 */
package fr.welvatro.ofe.recherche;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import fr.welvatro.ofe.data.SearchManager;

public class SavedSearchAdapter extends ArrayAdapter {
	public static final String TAG = SavedSearchAdapter.class.getSimpleName();

	@Override
	public Object getItem(int position) {
		// A list position maps directly to the manager's index.
		return SearchManager.getInstance().getSearchAt(position);
	}

	public SavedSearchAdapter(Context context) {
		super(context, 0);
	}

	@Override
	public int getCount() {
		return SearchManager.getInstance().getCount();
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		SavedSearchItemView view = (SavedSearchItemView) convertview;
		if (view == null)
			view = new SavedSearchItemView(parent.getContext());
		view.bind(SearchManager.getInstance().getSearchAt(position));

		return view;
	}
}
