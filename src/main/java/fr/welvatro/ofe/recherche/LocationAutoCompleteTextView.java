/*
 * Text field that suggests places as the user types and remembers the place tapped in the
 * suggestion list. The remembered place lasts only until the text changes again, so
 * getSelectedLocation returns a Place only while the text is that suggestion's. When the monitor
 * base class reports session activity and no place is held, the typed text is cleared and the
 * keyboard hidden.
 */
package fr.welvatro.ofe.recherche;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.welvatro.android.commons.sessionmonitortextedit.SessionMonitorAutoCompleteTextView;
import com.welvatro.android.commons.sessionmonitortextedit.SessionTimeoutListener;

import fr.welvatro.ofe.api.model.Place;

public class LocationAutoCompleteTextView extends SessionMonitorAutoCompleteTextView implements AdapterView.OnItemClickListener, SessionTimeoutListener {
	private final LocationSuggestionAdapter suggestionAdapter;
	private Place selectedLocation = null;

	public LocationAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		suggestionAdapter = new LocationSuggestionAdapter(context);
		setAdapter(suggestionAdapter);
		setOnItemClickListener(this);
		setSessionListener(this);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Any text change drops the selection, including the setText calls made by this class.
		selectedLocation = null;
	}

	@Override
	public final void notifySessionActivity() {
		// Free text that never became a chosen place is wiped. A selected place keeps its text.
		if (selectedLocation == null)
			setText(null);
		hideKeyboard();
	}

	public final Place getSelectedLocation() {
		return selectedLocation;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The position indexes the adapter's current items, as last published by
		// LocationSuggestionFilter.
		selectedLocation = (Place) suggestionAdapter.getItem(position);
		hideKeyboard();
	}

	/**
	 * Masque le clavier virtuel
	 */
	private void hideKeyboard() {
		final InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(getWindowToken(), 0);
	}

	public final void setSelectedLocation(Place selectedLocation) {
		setText(selectedLocation != null ? selectedLocation.getLabel() : null);
		// The order matters: setText first triggers onTextChanged, which clears the field.
		// Assigning afterwards keeps the new place.
		this.selectedLocation = selectedLocation;
	}
}
