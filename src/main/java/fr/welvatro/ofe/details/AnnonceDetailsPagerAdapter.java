/*
 * Pages through a list of offers with one detail fragment per position. Each opened offer is
 * recorded in the shared view history and tracked as a detail event. Because getItemPosition
 * returns POSITION_NONE, pages are rebuilt on every data change.
 */
package fr.welvatro.ofe.details;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import fr.welvatro.ofe.api.model.Offer;
import fr.welvatro.ofe.data.ViewedOfferIds;
import fr.welvatro.ofe.reporting.ReportingTracker;
import fr.welvatro.ofe.reporting.TrackingParams;

import java.util.List;

public final class AnnonceDetailsPagerAdapter extends FragmentStatePagerAdapter {

    private List items;
    private ViewedOfferIds viewHistory = ViewedOfferIds.getInstance();

    public AnnonceDetailsPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public final void setItems(List list) {
        this.items = list;
    }

    public final void openDetail(int position) {
        // A null list or an out-of-range position is ignored silently; for example, position 5
        // with 5 items does nothing.
        if (this.items != null && position >= 0 && this.items.size() > position) {
            Offer item = (Offer) this.items.get(position);
            this.viewHistory.addViewed(item.offerId);
            TrackingParams params = new TrackingParams()
                    .put("idAnnonce", String.valueOf(item.offerId));
            ReportingTracker.trackWithParams("detail", params);
        }
    }

    @Override
    public final Fragment getItem(int position) {
        // Each page gets the whole list plus its index, not just one offer.
        return JobPageFragment.newInstance(this.items, position);
    }

    @Override
    public final int getItemPosition(Object object) {
        // always recreate pages when the data set changes
        return POSITION_NONE;
    }

    @Override
    public final int getCount() {
        // A null list counts as empty, so the pager shows no pages before setItems is called.
        return this.items != null ? this.items.size() : 0;
    }
}
