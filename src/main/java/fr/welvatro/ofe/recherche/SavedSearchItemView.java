/*
 * Row view for one saved search: a horizontal layout with 10 dp padding on all sides but the left,
 * showing the title and a result count.
 */
package fr.welvatro.ofe.recherche;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.api.model.SavedSearch;

public final class SavedSearchItemView extends LinearLayout {
	private TextView titleText;
	private TextView countText;

	public SavedSearchItemView(Context context) {
		super(context);
		Resources res = context.getResources();
		setOrientation(HORIZONTAL);
		setBackgroundColor(res.getColor(R.color.ofe_white_background));
		// Converts 10 dp to pixels; on a screen with density 2.0 that gives 20 px.
		int paddingpix = (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
						res.getDisplayMetrics());
		setPadding(0, paddingpix, paddingpix, paddingpix);
		// The layout is inflated into this view itself, so its children become this row's
		// children.
		inflate(context, R.layout.list_item_favourite_search, this);

		titleText = (TextView) findViewById(R.id.text);
		countText = (TextView) findViewById(R.id.search_nb);
	}

	public final void bind(SavedSearch search) {
		titleText.setText(search.getTitle());
		final Integer count = search.getCount();

		// A null or zero count hides the badge with INVISIBLE, keeping its space; any other count
		// is shown as text.
		if (count == null || count == 0) {
			countText.setVisibility(INVISIBLE);
		} else {
			countText.setText(String.valueOf(count));
			countText.setVisibility(VISIBLE);
		}
	}
}
