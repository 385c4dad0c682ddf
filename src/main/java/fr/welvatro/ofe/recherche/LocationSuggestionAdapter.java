/*
 * Holds the place suggestions shown under LocationAutoCompleteTextView. LocationSuggestionFilter,
 * created on the first getFilter call and then reused, replaces the items list. getView renders
 * each Place as its label, with the postal code in brackets when present.
 */
package fr.welvatro.ofe.recherche;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.api.model.Place;

import java.util.ArrayList;
import java.util.List;
import org.apache.commons.lang3.StringUtils;

public final class LocationSuggestionAdapter extends BaseAdapter implements Filterable {

	public LocationSuggestionAdapter(Context context) {
		this.context = context;
	}

	private final Context context;
	private LocationSuggestionFilter filter;
	/**
	 * Package-visible so the filter can clear and refill it directly. It holds Place objects.
	 */
	List items = new ArrayList();

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Ids are the positions; places have no stable id here.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;

		// A recycled row is reused; a new one is inflated only when none is given.
		if (view == null)
			view = (TextView) View.inflate(context, R.layout.list_item_simple_dropdown, null);

		final Place place = (Place) getItem(position);
		
		StringBuilder libelle = new StringBuilder();
		
		libelle.append(place.getLabel());
		// Example: label "Paris" with postal code "75001" shows "Paris (75001)". A null or empty
		// postal code shows the label alone.
		if(!StringUtils.isEmpty(place.getPostalCode()))
			libelle.append(" (").append(place.getPostalCode()).append(")");
		
		view.setText(libelle.toString());

		return view;
	}

	@Override
	public final Filter getFilter() {
		if (filter == null)
			filter = new LocationSuggestionFilter(this);
		return filter;
	}
}
