/*
 * Renders one row of the classified list. The row is a fixed-height frame inflated from a layout,
 * and bind fills it with an offer's date, title, logo, contract and places line, favorite marker,
 * applied icon and viewed veil. The favorite and applied states are read from the shared job
 * application manager at each bind, and the viewed state from the shared viewed-offer set. Rows
 * are recycled, so bind sets every visibility explicitly, one way or the other. A tap on the
 * favorite button is tracked and then handed to the listener with the offer from the last bind.
 */
package fr.welvatro.ofe.offres;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.api.model.SearchedClassified;
import fr.welvatro.ofe.data.JobApplicationManager;
import fr.welvatro.ofe.data.ViewedOfferIds;
import fr.welvatro.ofe.reporting.ReportingTracker;
import fr.welvatro.ofe.reporting.TrackingParams;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Display an item in the list of classifieds.
 */
public class OffreItemView extends FrameLayout implements View.OnClickListener {
	/**
	 * Formatter used to display the date of a classified.
	 */
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat DATE_FORMAT =
			new SimpleDateFormat("dd/MM", Locale.getDefault());

	private static final String TAG = OffreItemView.class.getSimpleName();
	private TextView titleText;
	private ImageView logoImage;
	private SearchedClassified offre;
	private TextView dateText;
	private TextView typeText;
	private final OffreSelectListener listener;
	private final JobApplicationManager favoritesManager;
	/**
	 * Row height in pixels, read once from a dimension resource in the constructor and forced on
	 * every measure.
	 */
	private int itemHeight;
	private FrameLayout favoriteButton;
	private View favoriteOn;
	private View favoriteOff;
	private final ViewedOfferIds viewedOffers;
	private View veil;
	private ImageView appliedIcon;

	public OffreItemView(final Context context,
			final OffreSelectListener listener) {
		super(context);

		setBackgroundColor(context.getResources().getColor(
				R.color.ofe_white_background));

		favoritesManager = JobApplicationManager.getInstance();
		viewedOffers = ViewedOfferIds.getInstance();

		this.listener = listener;
		itemHeight =
				context.getResources().getDimensionPixelSize(
						R.dimen.classified_list_item_height);

		// Inflates the row layout into this frame itself, so the findViewById calls below find its
		// children.
		inflate(context, R.layout.list_item_classified, this);

		dateText = (TextView) findViewById(R.id.classified_date);
		logoImage = (ImageView) findViewById(R.id.classified_logo);
		titleText = (TextView) findViewById(R.id.classified_title);
		typeText = (TextView) findViewById(R.id.classified_type);
		favoriteButton = (FrameLayout) findViewById(R.id.favorite_button);
		// Only the favorite button gets this click listener; taps elsewhere on the row are left to
		// the list's own item click handling.
		favoriteButton.setOnClickListener(this);

		favoriteOn = findViewById(R.id.favorite_on);
		favoriteOff = findViewById(R.id.favorite_off);
		veil = findViewById(R.id.veil);
		appliedIcon = (ImageView) findViewById(R.id.offre_postule);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		// Width follows the parent's spec, but height is always exactly itemHeight whatever the
		// list proposes, so every row has the same height.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
	}

	public final void bind(final SearchedClassified offre,
			final Bitmap bitmap) {

		// Kept for onClick, which reports this offer; a click that arrives before the first bind
		// would find it null.
		this.offre = offre;

		dateText.setText(DATE_FORMAT.format(this.offre.date));
		titleText.setText(this.offre.title);
		logoImage.setImageBitmap(bitmap);

		// -1 means the job has not been applied to
		if (-1 != favoritesManager.getAppliedStatus(this.offre.offerId)) {
			// While any applied status is recorded, both favorite icons are hidden, so an applied
			// offer shows no favorite state at all.
			favoriteOn.setVisibility(View.INVISIBLE);
			favoriteOff.setVisibility(View.INVISIBLE);
		} else {
			if (favoritesManager.isFavorite(this.offre.offerId)) {
				favoriteOn.setVisibility(View.VISIBLE);
				favoriteOff.setVisibility(View.INVISIBLE);
			} else {
				favoriteOn.setVisibility(View.INVISIBLE);
				favoriteOff.setVisibility(View.VISIBLE);
			}
		}

		// Statuses 1 to 4 each pick one applied icon; -1 and any other value hide it, which also
		// clears the icon left on a recycled row.
		switch (favoritesManager.getAppliedStatus(this.offre.offerId)) {
		case 1:
			appliedIcon.setImageResource(R.drawable.picto_cas_vocal);
			appliedIcon.setVisibility(View.VISIBLE);
			break;
		case 2:
			appliedIcon.setImageResource(R.drawable.picto_cas_web);
			appliedIcon.setVisibility(View.VISIBLE);
			break;
		case 3:
			appliedIcon.setImageResource(R.drawable.picto_cas_tel);
			appliedIcon.setVisibility(View.VISIBLE);
			break;
		case 4:
			appliedIcon.setImageResource(R.drawable.picto_cas_postal);
			appliedIcon.setVisibility(View.VISIBLE);
			break;
		default:
			appliedIcon.setVisibility(View.INVISIBLE);
			break;
		}

		// Builds the second line as the contract name in bold followed by " / " and the place
		// names: contract CDI and places Rennes give <b>CDI</b> / Rennes. A null contract leaves
		// the bold part empty, and null places drop the separator.
		String type = this.offre.getContractName();
		if (type == null) {
			type = "";
		}

		String places = this.offre.getPlaceNames();

		if (places == null) {
			places = "";
		} else {
			places = " / " + places;
		}

		typeText.setText(Html.fromHtml(String.format("<b>%s</b>%s", type,
				places)));

		// The veil covers offers whose id ViewedOfferIds reports as viewed.
		if (viewedOffers.isViewed(this.offre.offerId.intValue())) {
			veil.setVisibility(View.VISIBLE);
		} else {
			veil.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public final void onClick(final View v) {
		// Runs for the favorite button only, the sole view given this listener; the tracking event
		// carries the id of the offer from the last bind.
		ReportingTracker.trackWithParams("favoris-liste-event",
				new TrackingParams().put("idAnnonce",
						String.valueOf(offre.offerId)));
		// With no listener, the click is only tracked.
		if (listener != null) {
			listener.onOffreSelected(offre);
		}
	}
}
