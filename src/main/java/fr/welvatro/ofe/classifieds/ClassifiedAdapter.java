/*
 * Supplies list rows for a snapshot of the job offers the favorites manager returns for one filter
 * value, creating or reusing a ClassifiedItemView per row and giving it the offer plus any logo
 * bitmap the shared cache already holds. The adapter registers itself with that cache when built
 * and redraws the whole list whenever any bitmap finishes loading. unregister must be called
 * before the adapter is dropped, as ClassifiedListFragment does when it replaces or hides it.
 */
package fr.welvatro.ofe.classifieds;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welvatro.android.commons.bitmap.BitmapCacheListener;

import fr.welvatro.ofe.api.model.DetailedOffer;
import fr.welvatro.ofe.data.BitmapCache;
import fr.welvatro.ofe.data.JobApplicationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * adaptateur des classifieds
 */
public class ClassifiedAdapter extends BaseAdapter implements BitmapCacheListener {
    public static final String TAG = ClassifiedAdapter.class.getSimpleName();

    private final Context context;
    private final ClassifiedListFragment fragment;
    private List items;
    private final JobApplicationManager favoritesManager;
    private BitmapCache imageLoader;
    private int filterType = 3;

    public ClassifiedAdapter(Context context, ClassifiedListFragment fragment, int filterType) {
        super();

        this.context = context;
        this.fragment = fragment;
        favoritesManager = JobApplicationManager.getInstance();

        imageLoader = BitmapCache.getInstance();
        imageLoader.addListener(this);

        this.filterType = filterType;

        reload();

    }

    public final void unregister() {
        imageLoader.removeListener(this);
    }

    public final void reload() {
        // Copies the manager's offers into a new list, so later changes in the manager stay out of
        // the rows until the next reload.
        items = new ArrayList(favoritesManager.getJobOffers(this.filterType));

        notifyDataSetChanged();
    }

    /**
     * Returns the live list, which the fragment passes to the detail screen along with the clicked
     * position.
     */
    public final List getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getClassified(position);
    }

    private DetailedOffer getClassified(int position) {
        return (DetailedOffer) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {

        // création du layout
        if (itemView == null) {
            // Recycled views are cast without a check, which holds because this is the only place
            // rows are created.
            itemView = new ClassifiedItemView(context, fragment);
        }

        DetailedOffer classified = getClassified(position);

        // lancer la creation de l'image
        Bitmap bm = null;
        // With no logo, bm stays null and bind clears any image left from the row's previous
        // offer.
        if (classified.logo != null) {
            bm = imageLoader.getBitmap(classified.logo.toString());
        }

        ((ClassifiedItemView) itemView).bind(classified, bm);

        return itemView;

    }

    @Override
    public final void onBitmapLoaded(String imageUrl, Bitmap bitmap) {
        // on reaffiche juste la liste, ca fera si on l'a voulu
        notifyDataSetChanged();
    }

    @Override
    public final void onBitmapError(String imageUrl) {
        Log.w(TAG, "Could not get bitmap at url : " + imageUrl);
    }

    @Override
    public final void onLoadStopped() {

    }

    @Override
    public final void onLoadStarted() {

    }

    @Override
    public final void onClear() {

    }

}
