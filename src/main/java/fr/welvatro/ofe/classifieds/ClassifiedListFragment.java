package fr.welvatro.ofe.classifieds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ouestfrance.emploi.android.R;
import com.norteren.android.api.http.HttpHelper;

import fr.welvatro.ofe.api.model.DetailedOffer;
import fr.welvatro.ofe.data.ConnectionState;
import fr.welvatro.ofe.data.JobApplicationManager;
import fr.welvatro.ofe.data.SessionManager;
import fr.welvatro.ofe.details.ActivityJobDetail;
import fr.welvatro.ofe.generic.base.VisibilityListFragment;
import fr.welvatro.ofe.reporting.ReportingTracker;

import java.util.Observable;
import java.util.Observer;

/**
 * affichage de la liste de classifieds
 */
public final class ClassifiedListFragment extends VisibilityListFragment implements OnClassifiedClickListener,
        Observer {

    /**
     * Both managers are shared instances; this fragment observes them only while shown, adding and
     * removing itself in onHiddenChanged.
     */
    private JobApplicationManager favoritesManager;
    private SessionManager accountManager;
    private ClassifiedAdapter adapter;
    private View waitView;
    private View connectPanel;
    private View listPanel;
    private View connectButton;

    /**
     * filterType is kept in the arguments and read back by getFilter, so it survives re-creation
     * of the fragment.
     */
    public static ClassifiedListFragment newInstance(int filterType) {
        Bundle args = new Bundle();
        args.putInt("filter", filterType);

        ClassifiedListFragment fragment = new ClassifiedListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /** CALLBACKS */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        favoritesManager = JobApplicationManager.getInstance();
        accountManager = SessionManager.getInstance();
    }

    /** CALLBACKS */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_members, null);

        waitView = view.findViewById(R.id.wait_anim);
        connectButton = view.findViewById(R.id.connect_button);
        connectPanel = view.findViewById(R.id.connect_panel);
        listPanel = view.findViewById(R.id.list_panel);

        TextView emptyLabel = (TextView) view.findViewById(android.R.id.empty);

        int filterType = getFilter();

        // Bit 2 is tested first, so a filter of 3 (also the default) shows the applied-offers
        // empty text; a filter of 0 keeps the layout's own text.
        if (2 == (filterType & 2)) {
            emptyLabel.setText(R.string.applied_blahblah);
        } else if (1 == (filterType & 1)) {
            emptyLabel.setText(R.string.favoris_blahblah);
        }

        connectButton.setOnClickListener(new ConnectClickListener(this));

        return view;
    }

    /**
     * vue visible / invisible
     * 
     * @see android.app.Fragment#onHiddenChanged(boolean)
     * @param hidden
     */
    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            // le panel est invisible

            // ne plus observer le manager
            favoritesManager.deleteObserver(this);
            accountManager.deleteObserver(this);

            // deconnecter l'adapter du image loader
            if (adapter != null) {
                adapter.unregister();
            }

        } else {
            // suivi du user
            int filterType = getFilter();
            // Only a filter of exactly 1 is tracked as the favorites list; 2, 3 and the default
            // all report the applications list.
            if (filterType == 1) {
                ReportingTracker.track("favoris-liste");
            } else {
                ReportingTracker.track("candidature_liste");
            }

            // le panel est visible

            // observer le manager
            favoritesManager.addObserver(this);
            // Observers are added before loadList, so a notification sent during loadFavorites is
            // not missed.
            accountManager.addObserver(this);

            // charger liste des favoris ou la liste des candidatures (ou les 2)
            loadList();
        }

    }

    /**
     * un item de la liste est cliqué : va afficher le detail de l'annonce
     * 
     * @param l
     * @param v
     * @param position
     * @param id
     */
    @Override
    public final void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // The detail screen gets the adapter's whole list and the position, so it opens on the
        // clicked offer within the same snapshot.
        ActivityJobDetail.start(getActivity(), adapter.getItems(), position);
    }

    /** CALLBACKS */
    @Override
    public final void update(Observable observable, Object data) {

        // Notifications can arrive while the fragment has no activity; then neither views nor
        // adapter are touched.
        if (getActivity() != null) {

            if (observable instanceof JobApplicationManager) {
                // tache de fond terminée
                waitView.setVisibility(View.GONE);

                if (adapter != null) {
                    // Only an Integer equal to 1 rebuilds the items from the manager; any other
                    // payload, null included, just redraws the current items.
                    if (data != null && data.equals(1)) {
                        adapter.reload();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }

            } else if (observable instanceof SessionManager) {
                // connexion / déconnexion
                loadList();
            }
        }
    }

    /** CALLBACKS */
    @Override
    public final void onClassifiedClicked(DetailedOffer classified) {
        favoritesManager.toggleFavorite(classified);
    }

    /**
     * charge la liste
     */
    private void loadList() {

        // charger la liste des favoris si utilisateur valide
        if (SessionManager.getInstance().getState() == ConnectionState.CONNECTED_USER) {

            // A new adapter is built on every load, taking a fresh snapshot of the offers for the
            // current filter; the one it replaces leaves the image loader.
            if (adapter != null) {
                adapter.unregister();
            }
            adapter = new ClassifiedAdapter(getActivity(), this, getFilter());
            setListAdapter(adapter);
            connectPanel.setVisibility(View.GONE);
            listPanel.setVisibility(View.VISIBLE);
            waitView.setVisibility(View.GONE);

            // Offline, the list shows only what the manager already holds and the wait view stays
            // hidden; online it stays shown until update hides it.
            if (HttpHelper.isNetworkConnected(getActivity())) {
                // charger tout de suite
                favoritesManager.loadFavorites();

                // affichage message attente
                waitView.setVisibility(View.VISIBLE);
            }

        } else {
            // sans compte
            ReportingTracker.track("sans-compte");
            connectPanel.setVisibility(View.VISIBLE);
            listPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Without a "filter" argument the fragment behaves as filter 3, both bits set.
     */
    private int getFilter() {
        Bundle arguments = getArguments();
        if ((arguments != null) && (arguments.containsKey("filter"))) {
            return arguments.getInt("filter");
        }
        return 3;
    }

}
