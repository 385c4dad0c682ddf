/*
 * Backs the classified list with a snapshot of the job search manager's results and builds an
 * OffreItemView for each row. It observes the search manager, the favorites manager and the
 * viewed-offer set, and it listens to the bitmap cache. Any of these triggers
 * notifyDataSetChanged, so the visible rows rebind. Only notifications from the search manager
 * replace the item list. unregister must be called before an instance is dropped, or it stays
 * registered with the shared singletons.
 */
package fr.welvatro.ofe.offres;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welvatro.android.commons.bitmap.BitmapCacheListener;

import fr.welvatro.ofe.api.model.SearchedClassified;
import fr.welvatro.ofe.data.BitmapCache;
import fr.welvatro.ofe.data.JobApplicationManager;
import fr.welvatro.ofe.data.JobSearchManager;
import fr.welvatro.ofe.data.ViewedOfferIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Adapter for classified list.
 */
public class OffresAdapter extends BaseAdapter implements BitmapCacheListener,
		Observer {

	private static final String TAG = OffresAdapter.class.getSimpleName();

	private final Context context;

	/**
	 * Raw list of SearchedClassified, empty until the first search manager notification; update
	 * replaces it and never edits it in place.
	 */
	private List items;

	private final JobSearchManager searchManager;
	private final JobApplicationManager favorites;
	private final ViewedOfferIds viewedOffers;
	private BitmapCache imageCache;
	private final OffresFragment listener;

	public OffresAdapter(final Context context,
			final OffresFragment listener) {

		this.context = context;
		items = new ArrayList();

		searchManager = JobSearchManager.getInstance();
		// The constructor registers with three managers and the bitmap cache. The fragment builds
		// a new adapter for each fresh search and unregisters the one it drops.
		searchManager.addObserver(this);

		favorites = JobApplicationManager.getInstance();
		favorites.addObserver(this);

		viewedOffers = ViewedOfferIds.getInstance();
		viewedOffers.addObserver(this);

		imageCache = BitmapCache.getInstance();
		imageCache.addListener(this);

		this.listener = listener;
	}

	/**
	 * Leaves the three managers and the bitmap cache.
	 */
	public final void unregister() {
		searchManager.deleteObserver(this);
		favorites.deleteObserver(this);
		viewedOffers.deleteObserver(this);
		imageCache.removeListener(this);
	}

	/**
	 * Returns the live list, not a copy; the fragment passes it to the detail screen.
	 */
	public final List getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	private SearchedClassified getOffre(final int position) {
		return (SearchedClassified) items.get(position);
	}

	@Override
	public Object getItem(final int position) {
		return getOffre(position);
	}

	@Override
	public long getItemId(final int position) {
		// Row ids are plain positions, so they do not follow an offer across list updates.
		return position;
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		// The cast assumes every recycled row was built by this method, where all rows are
		// OffreItemView.
		OffreItemView view = (OffreItemView) convertView;

		if (view == null) {
			view = new OffreItemView(context, listener);
		}

		final SearchedClassified offer = getOffre(position);

		// An offer without a logo gets a null bitmap. Otherwise the cache's current bitmap for the
		// logo url is used, and onBitmapLoaded rebinds the rows when the cache reports a load.
		final Bitmap bitmap =
				offer.logo != null ? imageCache
						.getBitmap(offer.logo.toString()) : null;

		view.bind(offer, bitmap);

		return view;
	}

	@Override
	public void update(final Observable observable, final Object data) {
		if (observable instanceof JobSearchManager) {
			// Copies the manager's job list, so later changes to it do not alter what the adapter
			// shows until the next notification.
			this.items =
					new ArrayList(searchManager.getJobs());
		}

		// Favorite and viewed-state notifications also reach this line and only rebind the visible
		// rows.
		notifyDataSetChanged();
	}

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
		// Rebinds every row for any loaded url, since rows do not record which logo they are
		// waiting for.
		notifyDataSetChanged();
	}

	@Override
	public final void onBitmapError(final String url) {
		Log.w(TAG, "Could not get bitmap at url : " + url);
	}

	@Override
	public final void onClear() {
		// not used
	}
}
