/*
 * Fetches place suggestions for the typed text and hands them to LocationSuggestionAdapter. Per
 * Filter, performFiltering runs on a worker thread, so the blocking API call happens there, and
 * publishResults runs on the UI thread.
 */
package fr.welvatro.ofe.recherche;

import android.widget.Filter;

import fr.welvatro.ofe.api.ApiClient;

import java.util.List;

final class LocationSuggestionFilter extends Filter {

	final LocationSuggestionAdapter adapter;

	LocationSuggestionFilter(LocationSuggestionAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected final FilterResults performFiltering(CharSequence constraint) {
		final FilterResults filterResults = new FilterResults();

		// Null or empty input yields empty results with count 0.
		if (constraint != null && constraint.length() > 0) {
			// Example: "  Bre " becomes "bre".
			final String prefix = constraint.toString().toLowerCase().trim();
			final List locations = ApiClient.getInstance().getLocations(prefix);
			// A null reply from the API leaves the results empty.
			if (locations != null) {
				filterResults.values = locations;
				filterResults.count = locations.size();
			}
		}

		return filterResults;
	}

	@Override
	protected final void publishResults(CharSequence constraint, FilterResults results) {
		adapter.items.clear();

		if (results.values != null)
			adapter.items.addAll((List) results.values);

		// With no results the list is invalidated rather than refreshed.
		if (results.count > 0)
			adapter.notifyDataSetChanged();
		else
			adapter.notifyDataSetInvalidated();
	}
}
