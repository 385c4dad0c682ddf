/*
 * Renders one offer as a fixed-height list row: date, title, logo, contract and places, a favorite
 * marker and an applied-status icon. bind must run before the row is shown, and because ListView
 * recycles rows it resets every view on each call rather than relying on defaults. The favorite
 * button forwards clicks to the listener with the offer bound last; in the shown code that
 * listener is ClassifiedListFragment, which toggles the favorite.
 */
package fr.welvatro.ofe.classifieds;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.api.model.DetailedOffer;
import fr.welvatro.ofe.data.JobApplicationManager;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * item de la liste des classifieds
 */
public class ClassifiedItemView extends FrameLayout implements View.OnClickListener {

    /**
     * Gives day and month only, so 5 March becomes "05/03".
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM", Locale.getDefault());

    private final JobApplicationManager favoritesManager;
    private final OnClassifiedClickListener listener;
    private DetailedOffer classified;

    private ImageView logoView;
    private TextView titleView;
    private TextView typeView;
    private TextView dateView;

    private FrameLayout favoriteButton;
    private View favoriteOffView;
    private View favoriteOnView;

    private ImageView appliedIcon;

    /**
     * Read once from resources and forced on every measure pass.
     */
    private int itemHeight;

    /**
     * constructeur
     * 
     * @param context
     * @param listener
     */
    public ClassifiedItemView(Context context, OnClassifiedClickListener listener) {
        super(context);

        // set donnees
        setBackgroundColor(context.getResources().getColor(R.color.ofe_white_background));
        favoritesManager = JobApplicationManager.getInstance();
        this.listener = listener;
        this.itemHeight = context.getResources().getDimensionPixelSize(R.dimen.classified_list_item_height);

        // layout
        inflate(context, R.layout.list_item_classified, this);

        // trouver les vues
        dateView = (TextView) findViewById(R.id.classified_date);
        logoView = (ImageView) findViewById(R.id.classified_logo);
        titleView = (TextView) findViewById(R.id.classified_title);
        typeView = (TextView) findViewById(R.id.classified_type);

        favoriteButton = (FrameLayout) findViewById(R.id.favorite_button);
        // Only the favorite button gets this listener, so onClick fires for it and not for taps
        // elsewhere on the row.
        favoriteButton.setOnClickListener(this);

        favoriteOnView = findViewById(R.id.favorite_on);
        favoriteOffView = findViewById(R.id.favorite_off);

        appliedIcon = (ImageView) findViewById(R.id.offre_postule);

    }

    /**
     * mesure de la vue : hauteur fixe
     * 
     * @see android.widget.FrameLayout#onMeasure(int, int)
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Width passes through unchanged, while height is always exactly itemHeight, whatever the
        // parent asked for.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));

    }

    public final void bind(DetailedOffer classified, Bitmap bm) {

        this.classified = classified;

        // date
        dateView.setText(DATE_FORMAT.format(this.classified.date));

        // title
        titleView.setText(this.classified.title);

        // image
        logoView.setImageBitmap(bm);

        // favorite button
        Log.w("ClassifiedItemView", "setFavoriteButton for " + this.classified.offerId.toString());

        // A candidature status other than -1 hides both favorite states; otherwise exactly one is
        // shown, chosen by the manager's favorites. Each branch sets both views so a recycled row
        // never keeps the previous offer's state.
        if (-1 != classified.getCandidatureStatus()) {
            favoriteOnView.setVisibility(View.INVISIBLE);
            favoriteOffView.setVisibility(View.INVISIBLE);
        } else if (favoritesManager.isFavorite(classified.offerId)) {
            favoriteOnView.setVisibility(View.VISIBLE);
            favoriteOffView.setVisibility(View.INVISIBLE);
        } else {
            favoriteOnView.setVisibility(View.INVISIBLE);
            favoriteOffView.setVisibility(View.VISIBLE);
        }

        // calcule de l'icone de postulation
        int currentStatus = this.favoritesManager.getAppliedStatus(this.classified.offerId);
        // The icon follows the manager's applied status for the offer id, not the offer's own
        // candidature status used above; any value outside the four cases hides it.
        switch (currentStatus) {
            case 2:
                // candidat par internet
                this.appliedIcon.setImageResource(R.drawable.picto_cas_web);
                this.appliedIcon.setVisibility(View.VISIBLE);
                break;
            case 4:
                // candidature postale
                this.appliedIcon.setImageResource(R.drawable.picto_cas_postal);
                this.appliedIcon.setVisibility(View.VISIBLE);
                break;
            case 3:
                // candidature téléphonique
                this.appliedIcon.setImageResource(R.drawable.picto_cas_tel);
                this.appliedIcon.setVisibility(View.VISIBLE);
                break;
            case 1:
                // candidature orale
                this.appliedIcon.setImageResource(R.drawable.picto_cas_vocal);
                this.appliedIcon.setVisibility(View.VISIBLE);
                break;
            default:
                // pas candidaté
                this.appliedIcon.setVisibility(View.INVISIBLE);
                break;

        }

        // type + zone
        String contractName = this.classified.getContractName();
        // A null contract name leaves the bold part empty.
        if (contractName == null) {
            contractName = "";
        }

        String placeNames = this.classified.getPlaceNames();
        if (placeNames == null) {
            placeNames = "";
        } else {
            // The separator appears only when there are places, so contract "CDI" with places
            // "Rennes" gives "<b>CDI</b> / Rennes", and with null places just "<b>CDI</b>".
            placeNames = " / " + placeNames;
        }

        typeView.setText(Html.fromHtml(String.format("<b>%s</b>%s", contractName, placeNames)));

    }

    /**
     * clic sur un bouton : delegue au listener
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     * @param view
     */
    @Override
    public void onClick(View view) {

        // Before the first bind, classified is null and the listener receives that null.
        if (listener != null) {
            listener.onClassifiedClicked(classified);
        }

    }
}
