/*
 * Main search screen with a keyword field, a location field and, for a connected user, the list of
 * saved searches. The fragment observes SessionManager and SearchManager only while shown. It
 * subscribes in onHiddenChanged(false) and unsubscribes when hidden, storing the typed form as
 * JobSearchManager's draft so it can be restored next time. A search from the form or from the
 * list becomes JobSearchManager's criteria before the host moves to tab index 1.
 */
package fr.welvatro.ofe.recherche;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ouestfrance.emploi.android.R;
import com.norteren.android.api.http.HttpHelper;

import fr.welvatro.ofe.ActivityOuestFranceEmploi;
import fr.welvatro.ofe.api.model.SavedSearch;
import fr.welvatro.ofe.data.ConnectionState;
import fr.welvatro.ofe.data.JobSearchManager;
import fr.welvatro.ofe.data.SearchManager;
import fr.welvatro.ofe.data.SessionManager;
import fr.welvatro.ofe.generic.base.VisibilityListFragment;
import fr.welvatro.ofe.reporting.ReportingTracker;

import java.util.Observable;
import java.util.Observer;

public class SearchFragment extends VisibilityListFragment implements
		Observer {
	private static final String TAG = SearchFragment.class.getSimpleName();
	private JobSearchManager searchRepository;
	private SessionManager connectionManager;
	private SearchManager savedSearchManager;
	private EditText searchEdit;
	private LocationAutoCompleteTextView locationEdit;
	private View connectPanel;
	private View favoritesPanel;
	private View waitAnim;
	private TextView emptyText;
	private SavedSearchAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The instance survives configuration changes, so the manager references set here are
		// kept, while views are rebuilt in onCreateView.
		setRetainInstance(true);
		searchRepository = JobSearchManager.getInstance();
		savedSearchManager = SearchManager.getInstance();
		connectionManager = SessionManager.getInstance();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			savedSearchManager.deleteObserver(this);
			connectionManager.deleteObserver(this);
			// The form is kept as a draft so that showing the fragment again restores it.
			JobSearchManager.getInstance().setDraftCriteria(buildCriteria());

		} else {
			ReportingTracker.track("recherche");
			
			savedSearchManager.addObserver(this);
			connectionManager.addObserver(this);

			final SavedSearch criteria = searchRepository.getDraftCriteria();
			// The draft refills the fields only when it has no id. A draft carrying a saved
			// search's id leaves both fields empty.
			searchEdit
					.setText(criteria.getId() == null ? criteria.getKeywords() : null);
			locationEdit.setSelectedLocation(criteria.getId() == null ? criteria
					.getLocation() : null);

			// Offline, the error text replaces the list and the spinner is hidden; no refresh is
			// requested.
			if (!HttpHelper.isNetworkConnected(getActivity())) {
				waitAnim.setVisibility(View.GONE);
				emptyText.setText(R.string.error_no_connectivity);
				emptyText.setVisibility(View.VISIBLE);
				getListView().setVisibility(View.GONE);
			} else {
				emptyText.setText(R.string.saved_searches_blahblah);
				// Only connected users get a refresh. The spinner stays until SearchManager
				// notifies update.
				if (connectionManager.getState() == ConnectionState.CONNECTED_USER) {
					savedSearchManager.refreshSearches();
					waitAnim.setVisibility(View.VISIBLE);
				}
			}
			updateConnectionPanels();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_recherche, null);
		adapter = new SavedSearchAdapter(getActivity());
		setListAdapter(adapter);

		searchEdit = (EditText) v.findViewById(R.id.edit_quoi);
		locationEdit = (LocationAutoCompleteTextView) v.findViewById(R.id.edit_ou);
		connectPanel = v.findViewById(R.id.connect_panel);
		favoritesPanel = v.findViewById(R.id.favorite_searches_panel);
		waitAnim = v.findViewById(R.id.wait_anim);
		emptyText = (TextView) v.findViewById(android.R.id.empty);

		v.findViewById(R.id.search_button).setOnClickListener(
				new SearchButtonListener(this));
		v.findViewById(R.id.extended_search_button).setOnClickListener(
				new ExtendedSearchButtonListener(this));
		v.findViewById(R.id.connect_button).setOnClickListener(
				new ConnectButtonListener(this));
		return v;
	}

	public final void startExtendedSearch() {
		searchRepository.setDraftCriteria(buildCriteria());
		((ActivityOuestFranceEmploi) getActivity()).showSearchTab(true);
	}

	public final void startSearch() {
		searchRepository.setCriteria(buildCriteria());
		((ActivityOuestFranceEmploi) getActivity()).goToTab(1);
	}

	@Override
	public void update(Observable observable, Object data) {
		// Notifications arriving while detached are ignored, since the views and host are unusable
		// then.
		if (getActivity() != null) {
			if (observable instanceof SessionManager) {
				updateConnectionPanels();
			} else if (observable instanceof SearchManager) {
				// A SearchManager notification ends the refresh spinner and redraws the rows from
				// the manager.
				waitAnim.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The stored search itself becomes the criteria, id included.
		searchRepository.setCriteria(savedSearchManager.getSearchAt(position));
		((ActivityOuestFranceEmploi) getActivity()).goToTab(1);
	}

	private void updateConnectionPanels() {
		if (connectionManager.getState() == ConnectionState.CONNECTED_USER) {
			connectPanel.setVisibility(View.GONE);
			favoritesPanel.setVisibility(View.VISIBLE);
		} else {
			connectPanel.setVisibility(View.VISIBLE);
			favoritesPanel.setVisibility(View.GONE);
		}
	}

	private SavedSearch buildCriteria() {
		// Only keywords and the picked place are used. Location text typed without choosing a
		// suggestion gives a null location.
		return new SavedSearch(searchEdit.getText().toString(),
				locationEdit.getSelectedLocation());
	}
}
