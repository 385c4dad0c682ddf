/*
 * Drives the job search results screen: a pull-to-refresh, auto-loading list fed by the shared job
 * search manager, with a title, a result counter, save or edit search buttons and one advertising
 * banner. Most of the work happens in onHiddenChanged. When the fragment is shown after the
 * criteria changed, it swaps in a new adapter and starts loading; for a filtered search it first
 * refreshes the criteria from the saved searches. Page requests report to onPageLoaded, which
 * sends tracking events. The manager's Observer notification in update hides the spinner and
 * refreshes the counter and the list footer. The bitmap cache listener is registered only while
 * the fragment is visible and serves to show the banner.
 */
package fr.welvatro.ofe.offres;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ouestfrance.emploi.android.R;
import com.welvatro.android.commons.autoloadinglistview.AutoLoadingPTRListView;
import com.welvatro.android.commons.autoloadinglistview.LoadMoreListener;
import com.welvatro.android.commons.bitmap.BitmapCacheListener;
import com.norteren.android.api.http.HttpHelper;
import com.welvatro.android.commons.pulltorefreshlistview.OnRefreshListener;

import fr.welvatro.ofe.ActivityOuestFranceEmploi;
import fr.welvatro.ofe.api.SavedSearchListCallback;
import fr.welvatro.ofe.api.ApiClient;
import fr.welvatro.ofe.api.ListResultCallback;
import fr.welvatro.ofe.api.StatusCallback;
import fr.welvatro.ofe.api.model.Banner;
import fr.welvatro.ofe.api.model.ContractType;
import fr.welvatro.ofe.api.model.Place;
import fr.welvatro.ofe.api.model.SavedSearch;
import fr.welvatro.ofe.api.model.SearchedClassified;
import fr.welvatro.ofe.data.BitmapCache;
import fr.welvatro.ofe.data.JobSearchManager;
import fr.welvatro.ofe.data.PagedResultListener;
import fr.welvatro.ofe.data.SearchManager;
import fr.welvatro.ofe.details.ActivityJobDetail;
import fr.welvatro.ofe.generic.base.ConnectionListFragment;
import fr.welvatro.ofe.generic.dialog.DialogBuilder;
import fr.welvatro.ofe.navigation.UrlHandler;
import fr.welvatro.ofe.recherche.ActivitySearchEdition;
import fr.welvatro.ofe.reporting.ReportingTracker;
import fr.welvatro.ofe.reporting.TrackingParams;

import lib.common.text.util.StringChecks;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * List of Classifieds.
 */
public class OffresFragment extends ConnectionListFragment implements
		BitmapCacheListener, LoadMoreListener, OnRefreshListener,
		PagedResultListener, OffreSelectListener, Observer {

	private static final String TAG = OffresFragment.class.getSimpleName();

	JobSearchManager searchManager;
	SearchManager savedSearchManager;
	BitmapCache imageCache;
	View loadingView;

	private TextView counterText;

	private View saveButton;
	private View editButton;
	private TextView titleText;
	private View listContainer;
	private AutoLoadingPTRListView listView;

	private ImageView adImage;
	private OffresAdapter adapter;

	/**
	 * Set once a banner bitmap has been displayed; later showings then count an impression instead
	 * of loading ads again.
	 */
	private boolean adShown = false;
	/**
	 * First banner from the last ad load; its link and campaign serve the banner click and the
	 * impression tracking.
	 */
	Banner currentAd;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		savedSearchManager = SearchManager.getInstance();

		searchManager = JobSearchManager.getInstance();
		searchManager.addObserver(this);

		imageCache = BitmapCache.getInstance();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		// Inflated without a parent; the fragment framework attaches the returned view.
		final View view = inflater.inflate(R.layout.fragment_offres, null);

		listView = (AutoLoadingPTRListView) view
				.findViewById(android.R.id.list);
		// Scrolling near the end calls onLoadMore and pulling down calls onRefresh; both pass this
		// fragment to the manager as page listener.
		listView.setLoadMoreListener(this);
		listView.setRefreshListener(this);

		counterText = (TextView) view.findViewById(R.id.classifieds_counter);
		titleText = (TextView) view.findViewById(R.id.search_title);
		editButton = view.findViewById(R.id.edit_button);
		saveButton = view.findViewById(R.id.save_button);

		listContainer = view.findViewById(R.id.list_container);
		loadingView = view.findViewById(R.id.wait_anim);

		adImage = (ImageView) view.findViewById(R.id.ad);
		adImage.setOnClickListener(new View.OnClickListener() {
			public final void onClick(final View v) {
				// Clicks that come before an ad has loaded, or on a banner without a link, do
				// nothing.
				if ((currentAd != null) && (currentAd.getLink() != null)) {

					ReportingTracker.trackWithParams(
							"publicite-liste-event",
							new TrackingParams().put("campaign",
									currentAd.getCampaign()));
					UrlHandler.handleUrl(currentAd.getLink(), getActivity());
				}
			}
		});

		editButton.setOnClickListener(new View.OnClickListener() {
			public final void onClick(final View v) {
				// Opens the search editor on the current criteria, started from this fragment.
				ActivitySearchEdition.start(OffresFragment.this,
						searchManager.getCriteria());
			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {

			public final void onClick(final View v) {
				// The save runs through the base class's requireConnection, and the spinner stays
				// visible until the save callback answers.
				requireConnection(new Runnable() {
					public final void run() {
						loadingView.setVisibility(View.VISIBLE);

						ReportingTracker.track("notification");

						final SavedSearch search =
								searchManager.getCriteria();

						savedSearchManager.save(search,
								new StatusCallback() {
									public final void onSuccess() {
										loadingView
												.setVisibility(View.INVISIBLE);
										// Once saved, the search is found by contains, so the save
										// button gives way to the edit button.
										updateFavoriteButtons(search);
									}

									// A failed save only hides the spinner and leaves the save
									// button shown, so the user can try again.
									public final void onError(
											final String error) {
										loadingView
												.setVisibility(View.INVISIBLE);
									}
								});
					}
				});
			}
		});

		view.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			public final void onClick(final View v) {
				((ActivityOuestFranceEmploi) getActivity()).goToTab(0);
			}
		});
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The adapter is unregistered here because it observes singletons that outlive the
		// fragment; the bitmap cache listener is removed only when the fragment is hidden.
		searchManager.deleteObserver(this);
		if (adapter != null) {
			adapter.unregister();
		}
	}

	@Override
	public final void onLoadMore() {
		// This fragment is the page listener, so each page lands in onPageLoaded, while the rows
		// themselves change through the manager's observer notification.
		searchManager.loadNextPage(this);
	}

	@Override
	public final void onRefresh() {
		// Pull-to-refresh reloads from the first page; update ends the refresh animation.
		searchManager.loadFirstPage(this);
	}

	@Override
	public void onHiddenChanged(final boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// The cache listener is added on each showing and removed on hide, so banner bitmaps
			// are only handled while the fragment is visible.
			imageCache.addListener(this);

			showSearchTitle();

			// A fresh search, or the first showing, needs a new adapter. The old one is
			// unregistered so it stops observing the managers, and the counter stays blank until
			// results arrive.
			if (searchManager.isFresh()
					|| (adapter == null)) {
				if (adapter != null) {
					adapter.unregister();
				}
				adapter = new OffresAdapter(getActivity(), this);
				setListAdapter(adapter);
				counterText.setText("");

				// Without a network no load starts: the empty list is shown with an error title
				// and a toast.
				if (!HttpHelper.isNetworkConnected(getActivity())) {
					titleText.setText(getString(R.string.error_cannot_search));
					Toast.makeText(getActivity(), R.string.error_no_connectivity,
							Toast.LENGTH_SHORT).show();
					loadingView.setVisibility(View.INVISIBLE);
					listContainer.setVisibility(View.VISIBLE);
				} else {
					loadingView.setVisibility(View.VISIBLE);
					listContainer.setVisibility(View.INVISIBLE);

					// For a filtered search the saved searches are reloaded first, so the criteria
					// can be replaced by the stored copy with the same id before loading.
					if (searchManager.isFiltered()) {

						savedSearchManager
								.loadSearches(new SavedSearchListCallback() {
									public final void onLoaded(
											final List jobs) {
										final SavedSearch tmpSearch =
												savedSearchManager
														.findById(searchManager
																.getCriteria().getId());

										// The saved search may no longer exist. The user is then
										// told, and the criteria are reset before going back to
										// the first tab; an answer after the fragment was detached
										// finds no screen to tell.
										if (tmpSearch != null) {
											// Takes the stored copy as criteria, redraws the title
											// and buttons for it, then requests results.
											searchManager.setCriteria(tmpSearch);
											showSearchTitle();
											searchManager
													.loadNextPage(OffresFragment.this);

										} else if (getActivity() != null) {
											loadingView
													.setVisibility(View.INVISIBLE);
											showSearchTitle();
											updateResultCount();
											// Marked not fresh, so a later showing does not
											// rebuild the adapter and retry the lookup.
											searchManager.markNotFresh();

											new DialogBuilder(
													getActivity())
													.setTitle(
															R.string.dialog_title_attention)
													.setMessage(
															R.string.dialog_search_search_not_found)
													.setNotCancelable()
													.setYesButton(
															android.R.string.ok,
															new DialogInterface.OnClickListener() {
																public final void onClick(
																		final DialogInterface dialog,
																		final int which) {
																	// OK clears the criteria to an empty search and
																	// returns to the first tab.
																	searchManager
																			.setCriteria(new SavedSearch(
																					null,
																					null));
																	((ActivityOuestFranceEmploi) getActivity())
																			.goToTab(0);
																}
															}).show();
										}
									}

									public final void onFailure() {
										// Unlike onLoaded, a failure that arrives once the
										// fragment is detached returns at once; otherwise the user
										// gets the same not-found dialog and reset.
										if (getActivity() == null) {
											return;
										}
										loadingView
												.setVisibility(View.INVISIBLE);
										showSearchTitle();
										updateResultCount();
										searchManager.markNotFresh();

										new DialogBuilder(
												getActivity())
												.setTitle(
														R.string.dialog_title_attention)
												.setMessage(
														R.string.dialog_search_search_not_found)
												.setNotCancelable()
												.setYesButton(
														android.R.string.ok,
														new DialogInterface.OnClickListener() {
															public final void onClick(
																	final DialogInterface dialog,
																	final int which) {
																searchManager
																		.setCriteria(new SavedSearch(
																				null,
																				null));
																((ActivityOuestFranceEmploi) getActivity())
																		.goToTab(0);
															}
														}).show();
									}
								});
					} else {
						// An unfiltered search loads straight away.
						searchManager.loadNextPage(this);
					}
				}
			} else {
				// The search is unchanged since the last showing, so the existing adapter keeps
				// its rows and only the spinner is hidden.
				loadingView.setVisibility(View.INVISIBLE);
			}
			// Ads are requested only until a banner has been displayed; until then each showing
			// hides the ad image and asks for ads again.
			if (!adShown) {
				adImage.setVisibility(View.GONE);
				ApiClient.getInstance().loadAds(
						"YOUR_APPLICATION_ID",
						"/liste/emploi/", new ListResultCallback() {
							public final void onResult(final List items) {
								if (items.size() != 0) {
									// Only the first banner is used. If its image is already in
									// the cache it is shown now; otherwise it is shown only if
									// onBitmapLoaded later reports that url.
									currentAd = (Banner) items.get(0);

									final Bitmap adImg =
											imageCache.getBitmap(currentAd
													.getImage().toString());

									if (adImg != null) {
										showAd(adImg);
									}
									// The impression is counted even when the image is not yet on
									// screen.
									trackAdImpression();
								}
							}
						});
			} else {
				// Later showings count one more impression for the banner already displayed.
				trackAdImpression();
			}
		} else {
			imageCache.removeListener(this);
		}
	}

	@Override
	public void onListItemClick(final ListView l, final View v,
			final int position, final long id) {
		super.onListItemClick(l, v, position, id);

		// position 0 is the list header, and the rows after the items are the footers
		if (position > 0 && position <= adapter.getCount()) {
			// The header shifts positions by one, so position 1 opens item 0 of the adapter's
			// list.
			ActivityJobDetail.start(getActivity(),
					adapter.getItems(), position - 1);
		}
	}

	@Override
	public void update(final Observable observable, final Object data) {

		// The base class gets every notification first; this fragment only reacts to the job
		// search manager, and only while attached.
		super.update(observable, data);

		if ((getActivity() != null)
				&& (observable instanceof JobSearchManager)) {

			loadingView.setVisibility(View.INVISIBLE);
			listContainer.setVisibility(View.VISIBLE);
			updateResultCount();
			listView.onRefreshComplete();
			// Keeps auto-loading on only while the manager reports more jobs, so the list stops
			// asking for pages at the end.
			listView.startLoading(searchManager.hasMoreJobs());
		}
	}

	@Override
	public final void onOffreSelected(final SearchedClassified offre) {
		// The row favorite button lands here, and the handler toggles the offer's favorite state:
		// the state is read now, and the add or remove runs through requireConnection.
		final boolean isFavorite = applicationManager.isFavorite(offre.offerId);
		requireConnection(new Runnable() {
			public final void run() {
				if (isFavorite) {
					applicationManager.removeFavorite(offre);
				} else {
					applicationManager.addFavorite(offre);
				}
			}
		});
	}

	// Bitmap cache listener

	@Override
	public final void onLoadStarted() {
		// not used
	}

	@Override
	public final void onLoadStopped() {
		// not used
	}

	@Override
	public final void onBitmapLoaded(final String url, final Bitmap bitmap) {
		// Only the current banner's image is shown; other urls, such as row logos, are ignored
		// here.
		if ((currentAd != null)
				&& url.equals(currentAd.getImage().toString())) {
			showAd(bitmap);
		}
	}

	@Override
	public final void onBitmapError(final String url) {
		// not used
	}

	@Override
	public final void onClear() {
		// not used
	}

	private void showAd(final Bitmap bitmap) {
		// A detached fragment has no window to measure, so the banner is skipped and adShown stays
		// false, which lets the next showing retry.
		if (getActivity() != null) {
			@SuppressWarnings("deprecation")
			final Display display =
					getActivity().getWindowManager().getDefaultDisplay();

			// The height keeps the bitmap's aspect ratio at full display width, truncated to int:
			// a 320 by 50 banner on a display 1080 pixels wide becomes 1080 by 168.
			@SuppressWarnings("deprecation")
			final int adHeight =
					(int) (((float) display.getWidth() * bitmap.getHeight()) / bitmap
							.getWidth());

			// scale to the display width, keeping the aspect ratio
			@SuppressWarnings("deprecation")
			final Bitmap scaledBitmap =
					Bitmap
							.createScaledBitmap(bitmap, display.getWidth(),
									adHeight, true);
			adImage.setImageBitmap(scaledBitmap);

			adImage.setVisibility(View.VISIBLE);

			adShown = true;
		}
	}

	final void updateResultCount() {
		final int resultCount = searchManager.getResultCount();
		final String plural;
		// Counts 0 and 1 take the one-or-no-result string and 2 and above the plural one, so 1
		// gives "1 " followed by the singular text.
		if (resultCount >= 2) {
			plural =
					getActivity().getResources().getString(
							R.string.several_results);
		} else {
			plural =
					getActivity().getResources().getString(
							R.string.one_or_no_results);
		}
		counterText.setText(resultCount + " " + plural);
	}

	final void showSearchTitle() {
		final SavedSearch search = searchManager.getCriteria();
		titleText.setText(search.getTitle());
		updateFavoriteButtons(search);
	}

	private void updateFavoriteButtons(final SavedSearch search) {
		// A search already among the saved searches can be edited; any other search can be saved.
		if (savedSearchManager.contains(search)) {
			editButton.setVisibility(View.VISIBLE);
			saveButton.setVisibility(View.INVISIBLE);
		} else {
			editButton.setVisibility(View.INVISIBLE);
			saveButton.setVisibility(View.VISIBLE);
		}
	}

	final void trackAdImpression() {
		ReportingTracker.trackWithParams("publicite-liste",
				new TrackingParams().put("campaign", currentAd.getCampaign()));
	}

	@Override
	public final void onPageLoaded(final List pageItems,
			final int resultCount, final int pageIndex) {

		// The search-level event with the criteria goes out only for page 1, and each optional
		// criterion is added only when it is set.
		if (1 == pageIndex) {
			final TrackingParams params = new TrackingParams();

			if (StringChecks.hasText(searchManager.getCriteria().getKeywords())) {
				params.put("keyword", searchManager.getCriteria().getKeywords());
			}

			final Place place = searchManager.getCriteria().getLocation();

			if (place != null) {
				// Sent as the label followed by the postal code in parentheses, so label Rennes
				// and code 35000 give Rennes (35000).
				params.put("where",
						place.getLabel() + " " + "(" + place.getPostalCode()
								+ ")");
			}

			params.put("results", String.valueOf(resultCount));

			if (searchManager.getCriteria().firstEducationLevel() != null) {
				params.put("school", String.valueOf(searchManager
						.getCriteria().firstEducationLevel().getId()));
			}

			final ContractType type =
					searchManager.getCriteria().firstContractType();

			if (type != null) {
				String value = null;

				// Only type ids 1, 3, 5 and 71 map to a contract label; any other type sends no
				// contract parameter.
				switch (type.getTypeId()) {
				case 1:
					value = "CDD";
					break;

				case 3:
					value = "CDI";
					break;

				case 5:
					value = "Interim";
					break;

				case 71:
					value = "ContratAutre";
					break;

				default:
					break;
				}

				if (value != null) {
					params.put("contract", value);
				}
			}

			if (searchManager.getCriteria().getFunction() != null) {
				params.put("function", String.valueOf(searchManager
						.getCriteria().getFunction().getFunctionId()));
			}

			ReportingTracker.trackWithParams("liste", params);
		}

		// Every page sends a per-page event listing its offer ids separated by commas: ids 12, 34
		// and 56 give 12,34,56. An empty page sends the event without ids.
		final TrackingParams statParams = new TrackingParams();

		if (pageItems.size() > 0) {
			String items =
					String.valueOf(((SearchedClassified) pageItems.get(0)).offerId);

			for (int i = 1; i < pageItems.size(); i++) {
				items = items + ","
						+ String.valueOf(((SearchedClassified) pageItems
								.get(i)).offerId);
			}

			statParams.put("idAnnonce", items);
		}

		ReportingTracker.trackWithParams("liste_stat", statParams);
	}
}
