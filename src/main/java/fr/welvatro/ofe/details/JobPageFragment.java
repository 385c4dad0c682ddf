/*
 * Shows one offer as a carousel page. It reads the job list and index from its arguments, fills a
 * header from the Offer, and renders the details into a WebView by filling placeholders in an HTML
 * asset template. When the job is only a summary, loadDetails requests the details with this
 * fragment as callback, and onLoaded swaps in the DetailedOffer and binds again. Favorite, apply
 * and share actions go through requireConnection, using small runnable and dialog-listener classes
 * that read the package-private fields job, favoriteCheckBox and applicationManager. The fragment
 * registers with the bitmap cache in onCreateView and removes itself in onDestroyView.
 */
package fr.welvatro.ofe.details;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ouestfrance.emploi.android.R;
import com.welvatro.android.commons.bitmap.BitmapCacheListener;

import fr.welvatro.ofe.api.AnnonceDetailCallback;
import fr.welvatro.ofe.api.ApiClient;
import fr.welvatro.ofe.api.model.DetailedOffer;
import fr.welvatro.ofe.api.model.EducationLevel;
import fr.welvatro.ofe.api.model.Experience;
import fr.welvatro.ofe.api.model.Offer;
import fr.welvatro.ofe.data.BitmapCache;
import fr.welvatro.ofe.data.JobApplicationManager;
import fr.welvatro.ofe.generic.base.ConnectionFragment;
import fr.welvatro.ofe.generic.dialog.DialogBuilder;
import fr.welvatro.ofe.reporting.ReportingTracker;
import fr.welvatro.ofe.reporting.TrackingParams;
import fr.welvatro.ofe.views.ImageButton;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Observable;

/**
 * Handles clicks for the favorite checkbox only; apply and share use their own listener classes.
 * BitmapCacheListener delivers the logo and AnnonceDetailCallback delivers the full offer.
 */
public final class JobPageFragment extends ConnectionFragment implements View.OnClickListener, BitmapCacheListener,
    AnnonceDetailCallback {

  /**
   * The format to use to display the job date.
   */
  private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy",
    Locale.getDefault());

  /**
   * The single cache manager in charge of downloading and storing the bitmaps.
   */
  private BitmapCache bitmapCache;

  /**
   * The separator shown next to the favorite checkbox.
   */
  private View favoriteSeparator;

  /**
   * Progress view, hidden once the details are rendered or loading fails.
   */
  private View waitAnim;

  /**
   * Kept so that onLoaded can bind the header again with the detailed offer.
   */
  private ViewGroup header;

  /**
   * Package-private because FavoriteCheckRunnable toggles it directly.
   */
  CheckBox favoriteCheckBox;

  /**
   * The parts of the UI managed by the cache manager.
   */
  private ImageView logo;

  /**
   * Receives the HTML that loadDetails builds from the template.
   */
  private WebView webView;

  private ImageButton applyButton;

  private ImageButton shareButton;

  /**
   * Shows the pictogram chosen by updateApplicationIcon.
   */
  private ImageView applicationIcon;

  /**
   * Indicates that the job associated to this fragment is the first in the sequence.
   */
  private boolean first = false;

  /**
   * Indicates that the job associated to this fragment is the last in the sequence.
   */
  private boolean last = false;

  /**
   * Indicated the position of the current job object in the jobs list.
   */
  private int jobIndex;

  /**
   * The job object associated to this fragment.
   */
  Offer job; // <-- package private so the nested classes can use this

  /**
   * Factory method to obtain a new instance of the fragment.
   *
   * @param jobs
   *            The set of jobs currently displayed by the carousel.
   * @param currentJobIndex
   *            The position of the job associated to this fragment within the list of all jobs.
   *
   * @return A new job page fragment instance where all job informations are stored as parameters.
   */
  public static Fragment newInstance(final List jobs, final int currentJobIndex) {
    final Fragment fragment = new JobPageFragment();
    final Bundle args = new Bundle();
    // The whole list is stored so that onCreate can work out first and last. The cast throws
    // ClassCastException if the given List is not Serializable.
    args.putSerializable("jobs", (Serializable) jobs);
    args.putInt("currentJobIndex", currentJobIndex);
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public final void onCreate(final Bundle args) {
    super.onCreate(args);

    // Reads the factory arguments, not the saved-state bundle passed in as args, so the fragment
    // must be created through newInstance.
    final Bundle savedBundle = getArguments();
    final List jobs = (List) savedBundle.getSerializable("jobs");
    jobIndex = savedBundle.getInt("currentJobIndex");
    job = (Offer) jobs.get(jobIndex);
    // Example: with three jobs and index 2, first is false and last is true, so only the left
    // arrow is shown.
    first = jobIndex == 0;
    last = jobs.size() - 1 == jobIndex;
    // Obtained here so that onCreateView can register with it.
    bitmapCache = BitmapCache.getInstance();
  }

  @Override
  public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
    final Bundle args) {
    ViewGroup ui;

    // Inflated with no parent, so the root's layout parameters are not resolved against the
    // container.
    ui = (ViewGroup) inflater.inflate(R.layout.fragment_job_page, null);

    // At the ends of the list the arrows are removed: the first page has no left arrow and the
    // last page has no right arrow.
    ui.findViewById(R.id.arrow_left).setVisibility(first ? View.GONE : View.VISIBLE);
    ui.findViewById(R.id.arrow_right).setVisibility(last ? View.GONE : View.VISIBLE);

    applicationIcon = (ImageView) ui.findViewById(R.id.application_icon);

    waitAnim = ui.findViewById(R.id.wait_anim);

    logo = (ImageView) ui.findViewById(R.id.logo);

    favoriteCheckBox = (CheckBox) ui.findViewById(R.id.favorite_btn);

    favoriteSeparator = ui.findViewById(R.id.favorite_separator);

    applyButton = (ImageButton) ui.findViewById(R.id.apply_btn);

    shareButton = (ImageButton) ui.findViewById(R.id.share_btn);

    /*
     * Prepares all dynamic UI elements.
     */
    header = (ViewGroup) ui.findViewById(R.id.header);
    webView = (WebView) ui.findViewById(R.id.webview);

    webView.setVerticalFadingEdgeEnabled(true);

    /*
     * Listens to the bitmap cache and feeds the dynamic UI elements with job information.
     */
    bitmapCache.addListener(this);

    // Must follow every findViewById above, because bindHeader and loadDetails write to logo,
    // favoriteCheckBox, waitAnim, webView, applicationIcon and favoriteSeparator.
    bindHeader(header, job);
    // For a summary offer this sends a details request, and the result returns through onLoaded or
    // onFailure.
    loadDetails();

    /*
     * Connects the listeners to the control buttons.
     */
    favoriteCheckBox.setOnClickListener(this);
    applyButton.setOnClickListener(new ApplyClickListener(this));
    shareButton.setOnClickListener(new ShareClickListener(this));

    return ui;
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();

    // Pairs with addListener in onCreateView, so cache callbacks stop reaching this page once its
    // views are destroyed.
    bitmapCache.removeListener(this);
  }

  /**
   * Manages the activation of the favorite checkbox.
   *
   * This method is called after the checkbox has already been toggled, so the toggle method is
   * used to cancel it when needed.
   *
   * @param view
   *            The checkbox view.
   */
  @Override
  public final void onClick(final View view) {
    // Read before any action runs, so FavoriteToggleRunnable knows whether to add or remove.
    final boolean isFavorite = applicationManager.isFavorite(job.offerId);

    ReportingTracker.trackWithParams(
      "favoris-detail-event",
      new TrackingParams().put("idAnnonce", String.valueOf(job.offerId)));
    // The first runnable updates the stored favorites. The second, FavoriteCheckRunnable, toggles
    // the checkbox again.
    requireConnection(new FavoriteToggleRunnable(this, isFavorite), new FavoriteCheckRunnable(this));
  }

  @Override
  public final void onBitmapLoaded(final String uri, final Bitmap bmp) {
    // Callbacks for any other uri are ignored, so only this offer's logo is set. The getActivity()
    // check skips pages that are no longer attached.
    if (getActivity() != null && job.logo != null && job.logo.toString().equals(uri)) {
      logo.setImageBitmap(bmp);
    }
  }

  @Override
  public final void onBitmapError(final String uri) {
    // Only logs; the logo keeps whatever bindHeader set.
    Log.w(
      JobPageFragment.class.getSimpleName(),
      "Image for offer (id=" + job.offerId + ") could not be downloded (url = " + uri + ")");
  }

  /**
   * These cache lifecycle callbacks need no action on this page.
   */
  @Override
  public final void onLoadStarted() {
  }

  @Override
  public final void onClear() {
  }

  @Override
  public final void onLoadStopped() {
  }

  @Override
  public final void onLoaded(final DetailedOffer job) {
    // The response may arrive after detachment, hence the guard. The detailed offer replaces the
    // summary, the header is bound again, and loadDetails now takes the DetailedOffer branch, so
    // no second request is made.
    if (getActivity() != null) {
      this.job = job;
      bindHeader(header, job);
      loadDetails();
    }
  }

  @Override
  public final void onFailure() {
    if (getActivity() != null) {
      // Hides the wait view, then shows a dialog that cannot be cancelled. Its only button leads
      // back to the search screen.
      waitAnim.setVisibility(View.GONE);
      new DialogBuilder(getActivity())
        .setTitle(R.string.dialog_title_attention)
        .setMessage(R.string.dialog_job_detail_not_found)
        .setNotCancelable()
        .setYesButton(android.R.string.ok, new NotFoundDialogListener(this))
        .show();
    }
  }

  @Override
  public final void update(final Observable observable, final Object data) {
    super.update(observable, data);

    // Only changes from JobApplicationManager refresh this page. The status icon and the checkbox
    // follow the stored values for this offer.
    if (getActivity() != null && observable instanceof JobApplicationManager) {
      updateApplicationIcon(applicationManager.getAppliedStatus(job.offerId));
      favoriteCheckBox.setChecked(applicationManager.isFavorite(job.offerId));
    }
  }

  /**
   * Builds the details web view, or requests the full offer details when they are missing.
   */
  private void loadDetails() {
    // Only a DetailedOffer carries the fields used here. A summary triggers a details request in
    // the else branch.
    if (job instanceof DetailedOffer) {
      waitAnim.setVisibility(View.GONE);

      final WebView view = webView;
      DetailedOffer info;
      String company;
      String reference;
      String contractType;
      String startDate;
      String offerId;
      String localisation;
      String title;
      String mission;
      String jobTitle;
      String profile;
      String companyDescription;
      String nbNiveau;
      String nbPostes;
      String minmaxWage;
      String expe;

      info = (DetailedOffer) job;

      // Company, places, title, level, salary and experience are HTML-escaped here, and contract
      // type and reference are escaped when appended. Mission, profile and company description are
      // inserted as given.
      company = info.company != null ? TextUtils.htmlEncode(info.company) : "";
      reference = info.reference;
      contractType = info.getContractName();
      // An empty string for a missing value makes its row below drop out.
      startDate = info.date != null ? dateFormat.format(info.date) : "";
      offerId = info.offerId != null ? String.valueOf(info.offerId) : "";
      localisation = (!StringUtils.isEmpty(info.getPlaceNames())) ? TextUtils.htmlEncode(info.getPlaceNames()) : "";
      title = info.title != null ? TextUtils.htmlEncode(info.title) : "";
      mission = info.getDescription();
      // Example: title Chef with an empty mission gives <b>Chef</b>. With a mission, the mission
      // text follows after a <br>.
      jobTitle = !StringUtils.isEmpty(mission) ? String.format(
        "<b>%s</b><br>%s",
        title,
        mission) : String.format("<b>%s</b>", title);

      profile = info.profile;
      if (StringUtils.isEmpty(profile)) {
        profile = "";
      }

      // A non-empty company description gets a leading dash and space, so Bakery becomes - Bakery.
      char separator = '-';
      companyDescription = info.companyDescription;
      if (!StringUtils.isEmpty(companyDescription)) {
        companyDescription = String.format("%c %s", separator, companyDescription);
      } else {
        companyDescription = "";
      }

      EducationLevel educationlevel = info.educationLevel;
      if (educationlevel != null && !StringUtils.isEmpty(educationlevel.getLabel())) {
        nbNiveau = TextUtils.htmlEncode(educationlevel.getLabel());
      } else {
        nbNiveau = "";
      }

      nbPostes = "";
      if (info.positions != null) {
        nbPostes = String.valueOf(info.positions);
      }

      minmaxWage = "";
      // Both bounds give min € - max €, and one bound gives that value followed by €. With
      // neither, the salary row is left out. Example: 1500 and 1800 give 1500 &euro; - 1800
      // &euro;.
      if (!StringUtils.isEmpty(info.minSalary) && !StringUtils.isEmpty(info.maxSalary)) {
        minmaxWage = String.format("%s &euro; - %s &euro;", TextUtils.htmlEncode(info.minSalary),
          TextUtils.htmlEncode(info.maxSalary));
      } else if (!StringUtils.isEmpty(info.maxSalary)) {
        minmaxWage = String.format("%s &euro;", TextUtils.htmlEncode(info.maxSalary));
      } else if (!StringUtils.isEmpty(info.minSalary)) {
        minmaxWage = String.format("%s &euro;", TextUtils.htmlEncode(info.minSalary));
      }

      Experience experience = info.experience;
      if (experience != null && !StringUtils.isEmpty(experience.label)) {
        expe = TextUtils.htmlEncode(experience.label);
      } else {
        expe = "";
      }

      // Builds definition-list rows in a fixed order: contract, level, positions, salary,
      // reference, id, date, experience. Each row appears only when its value is non-empty.
      StringBuilder caracteristiques = new StringBuilder();
      if (!StringUtils.isEmpty(contractType)) {
        caracteristiques = caracteristiques.append(String.format(
          "<dt>%s</dt><dd>%s</dd>",
          getString(R.string.job_detail_contract_type_label),
          TextUtils.htmlEncode(contractType)));
      }
      if (!StringUtils.isEmpty(nbNiveau)) {
        caracteristiques = caracteristiques.append(String.format(
          "<dt>%s</dt><dd>%s</dd>",
          getString(R.string.job_detail_school_Level_label),
          nbNiveau));
      }
      if (!StringUtils.isEmpty(nbPostes)) {
        caracteristiques = caracteristiques.append(String.format(
          "<dt>%s</dt><dd>%s</dd>",
          getString(R.string.job_detail_offer_nb_label),
          nbPostes));
      }
      if (!StringUtils.isEmpty(minmaxWage)) {
        caracteristiques = caracteristiques.append(String.format(
          "<dt>%s</dt><dd>%s</dd>",
          getString(R.string.job_detail_salary_label),
          minmaxWage));
      }
      if (!StringUtils.isEmpty(reference)) {
        caracteristiques = caracteristiques.append(String.format(
          "<dt>%s</dt><dd>%s</dd>",
          getString(R.string.job_detail_reference_label),
          TextUtils.htmlEncode(reference)));
      }
      if (!StringUtils.isEmpty(offerId)) {
        caracteristiques = caracteristiques.append(String.format(
          "<dt>%s</dt><dd>%s</dd>",
          getString(R.string.job_detail_offer_id_label),
          offerId));
      }
      if (!StringUtils.isEmpty(startDate)) {
        caracteristiques = caracteristiques.append(String.format(
          "<dt>%s</dt><dd>%s</dd>",
          getString(R.string.job_detail_date_label),
          startDate));
      }
      if (!StringUtils.isEmpty(expe)) {
        caracteristiques = caracteristiques.append(String.format(
          "<dt>%s</dt><dd>%s</dd>",
          getString(R.string.job_detail_experience_label),
          expe));
      }

      String template;
      try {
        // The template depends on whether a profile exists. If the asset is missing, the error is
        // logged and the method returns, leaving the WebView unfilled and the icon not updated.
        if (profile.length() > 0) {
          template = IOUtils.toString(getResources().getAssets().open("details_template_with_profile.html"));
        } else {
          template = IOUtils.toString(getResources().getAssets().open("details_template_without_profile.html"));
        }
      } catch (IOException e) {
        Log.e(JobPageFragment.class.getSimpleName(), "Could not read job offer template asset !");

        return;
      }

      // CRLF in the template itself is removed before substitution, so only CRLF coming from
      // inserted values becomes <br> below.
      String formatedFile = template.replace("\r\n", "");

      // With an empty profile the other template was loaded, so this replacement is skipped.
      if (profile.length() > 0) {
        // ajout du bloc profil
        formatedFile = formatedFile.replace("$$PROFIL", profile);

      }
      // ajout des fragments dans le html
      formatedFile = formatedFile.replace("$$POSTE", jobTitle);
      formatedFile = formatedFile.replace("$$LOCALISATION", localisation);
      formatedFile = formatedFile.replace("$$NOMENTREPRISE", company);
      formatedFile = formatedFile.replace("$$DESCENTREPRISE", companyDescription);
      formatedFile = formatedFile.replace("$$CARACTERISTIQUES", caracteristiques.toString());

      // The base URL is empty. Any remaining CRLF from the inserted texts becomes <br>.
      view.loadDataWithBaseURL("", formatedFile.replace("\r\n", "<br>"), "text/html", "utf-8", null);

      // Refreshing the icon also hides or shows the favorite checkbox and its separator.
      updateApplicationIcon(applicationManager.getAppliedStatus(info.offerId));
    } else {
      // Summary offer: requests the details with this fragment as callback.
      ApiClient.getInstance().getOfferDetails(job.offerId, this);
    }
  }

  /**
   * Populates a view containing the job header information fields (title, company, logo, etc.).
   *
   * @param header
   *            The header's view to populate.
   * @param job
   *            The job object populating the header.
   */
  private void bindHeader(final ViewGroup header, final Offer job) {

    // The header date uses the short dd/MM/yy pattern, unlike the long format used in the details
    // body.
    String jobDetail;
    ((TextView) header.findViewById(R.id.title)).setText(job.title != null ? job.title : "");

    ((TextView) header.findViewById(R.id.date)).setText(job.date != null
      ? getString(
        R.string.offer_header_date,
        new SimpleDateFormat("dd/MM/yy", Locale.getDefault()).format(job.date))
      : "");

    ((TextView) header.findViewById(R.id.company)).setText(
      job.company != null ? job.company : "");

    // Shows whatever getBitmap returns now. A later onBitmapLoaded for the same uri replaces it.
    if (job.logo != null) {
      logo.setImageBitmap(bitmapCache.getBitmap(job.logo.toString()));
      logo.setVisibility(View.VISIBLE);
    } else {
      logo.setVisibility(View.GONE);
    }

    TextView typeAndLoc;

    // Joins contract and places with " / " only when both are present. CDI and Paris give CDI /
    // Paris, while Paris alone gives Paris.
    typeAndLoc = ((TextView) header.findViewById(R.id.type_and_location));
    {
      StringBuilder builder;

      builder = new StringBuilder();

      jobDetail = job.getContractName();
      if (!StringUtils.isEmpty(jobDetail)) {
        builder.append(jobDetail);
      }

      jobDetail = job.getPlaceNames();
      if (!StringUtils.isEmpty(jobDetail)) {
        if (builder.length() > 0) {
          builder.append(" / ");
        }
        builder.append(jobDetail);
      }
      typeAndLoc.setText(builder.toString());
    }

    // The checkbox follows the stored favorite state each time the header is bound.
    favoriteCheckBox.setChecked(applicationManager.isFavorite(job.offerId));
  }

  /**
   * Runs the given action once connected, with no fallback action.
   */
  void requireConnection(final Runnable action) {
    // Passes null as the second runnable to the inherited two-argument form.
    requireConnection(action, null);
  }

  /**
   * L'utilisateur veut postuler à l'offre
   */
  void apply() {
    // Applying needs the detailed offer. With a summary the method only logs.
    if (job instanceof DetailedOffer) {
      final DetailedOffer classifiedJob = (DetailedOffer) job;
      DialogBuilder dialog;

      TrackingParams trackingParams;

      // The application status picks the flow: 1 gives the vocal-note dialog, 3 the phone dialog,
      // 4 the postal dialog, and any other value the web dialog.
      switch (classifiedJob.getApplicationStatus()) {
      case 1:
          trackingParams = new TrackingParams()
            .put("idAnnonce", String.valueOf(classifiedJob.offerId));
        ReportingTracker.trackWithParams("postuler", trackingParams);

        // Cancel and later store a favorite, while now opens the vocal application screen.
        dialog = new DialogBuilder(getActivity());
        dialog
          .setCancelListener(new VocalCancelListener(this, classifiedJob))
          .setMessage(R.string.apply_with_vocal_note_explanation)
          .setNoButton(R.string.apply_post_button_later, new VocalLaterListener(this,
            classifiedJob))
          .setYesButton(R.string.apply_post_button_now, new VocalApplyListener(this, classifiedJob));
        dialog.show();
        break;

      case 3:
              trackingParams = new TrackingParams()
                .put("idAnnonce", String.valueOf(classifiedJob.offerId));
        ReportingTracker.trackWithParams("postuler_telephone", trackingParams);

        dialog = new DialogBuilder(getActivity());

        // contact.phone1 is inserted into the apply_phone text. Call goes to PhoneCallListener,
        // cancel to PhoneCancelListener, and dismissal to DetailsCancelListener.
        dialog
          .setMessageText(String.format(
            getActivity().getResources().getString(R.string.apply_phone),
            classifiedJob.contact.phone1))
          .setTitle(R.string.apply_phone_title)
          .setYesButton(R.string.dialog_call, new PhoneCallListener(this, classifiedJob))
          .setNoButton(R.string.dialog_cancel, new PhoneCancelListener(this, classifiedJob))
          .setCancelListener(new DetailsCancelListener(this, classifiedJob));
        dialog.show();
        break;

      case 4:
        StringBuilder rawText = new StringBuilder();

        // Builds the address as HTML lines: company, then up to three address lines. Postal code
        // and label are added only for a place whose type is COM ACTUELLE.
        if (classifiedJob.contact != null) {
          if (!StringUtils.isEmpty(classifiedJob.contact.companyName)) {
            rawText.append(classifiedJob.contact.companyName);
            rawText.append("<br>");
          }
          if (!StringUtils.isEmpty(classifiedJob.contact.address1)) {
            rawText.append(classifiedJob.contact.address1);
            rawText.append("<br>");
          }
          if (!StringUtils.isEmpty(classifiedJob.contact.address2)) {
            rawText.append(classifiedJob.contact.address2);
            rawText.append("<br>");
          }
          if (!StringUtils.isEmpty(classifiedJob.contact.address3)) {
            rawText.append(classifiedJob.contact.address3);
            rawText.append("<br>");
          }
          if (classifiedJob.contact.place != null
            && classifiedJob.contact.place.getType().equals("COM ACTUELLE")) {
            if (classifiedJob.contact.place.getPostalCode() != null) {
              rawText.append(classifiedJob.contact.place.getPostalCode());
            }
            if (classifiedJob.contact.place.getLabel() != null) {
              // Example: postal code 35000 and label Rennes give 35000 Rennes. The space is added
              // whenever anything precedes the label, including earlier address lines.
              if (rawText.length() > 0) {
                rawText.append(" ");
              }
              rawText.append(classifiedJob.contact.place.getLabel());
            }
          }
        }
        // With no address at all, nothing is tracked and no dialog is shown, so the click has no
        // visible effect.
        if (rawText.length() != 0) {
          ReportingTracker.trackWithParams(
            "postuler_postal",
            new TrackingParams().put("idAnnonce", String.valueOf(classifiedJob.offerId)));
          Spanned text;

          String rawHtml = getString(R.string.apply_post, rawText.toString());

          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // From Jelly Bean on, <b> tags are rewritten to <strong> before Html.fromHtml parses
            // the text.
            rawHtml = rawHtml.replace("<b>", "<strong>").replace("</b>", "</strong>");
          }

          text = Html.fromHtml(rawHtml);

          // Cancel, later and now go to DetailsCancelHandler, PostalLaterListener and
          // PostalApplyListener.
          new DialogBuilder(getActivity())
            .setCancelListener(new DetailsCancelHandler(this, classifiedJob))
            .setMessageText(text)
            .setNoButton(R.string.apply_post_button_later, new PostalLaterListener(this,
              classifiedJob))
            .setYesButton(R.string.apply_post_button_now, new PostalApplyListener(this,
              classifiedJob))
            .show();
        }
        break;

      default:
          // Every other status, 2 included, gets a single OK button that stores the offer as a
          // favorite.
          ReportingTracker.trackWithParams(
            "postuler_externe",
            new TrackingParams().put("idAnnonce", String.valueOf(classifiedJob.offerId)));
        dialog = new DialogBuilder(getActivity());
        dialog
          .setMessage(R.string.apply_web)
          .setYesButton(R.string.dialog_ok, new ExternalApplyListener(this, classifiedJob));
        dialog.show();
        break;
      }
    } else {
      Log.w(JobPageFragment.class.getSimpleName(), "this is not a WsMemberClassified");
    }
  }

  void share() {
    // Plain-text share. The subject carries the title, and the body carries the title and
    // detailUrl.
    final Intent share = new Intent(Intent.ACTION_SEND);
    share.setType("text/plain");
    share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_offer_title, job.title));
    share.putExtra(
      Intent.EXTRA_TEXT,
      getString(R.string.share_offer_text, job.title, job.detailUrl));

    ReportingTracker.trackWithParams(
      "partage",
      new TrackingParams().put("idAnnonce", String.valueOf(job.offerId)));

    try {
      startActivity(Intent.createChooser(share, getString(R.string.share_popup_title)));
    } catch (final ActivityNotFoundException except) {
      // If no app can receive the share, a long toast is shown instead of an uncaught exception.
      Toast.makeText(getActivity(), R.string.share_no_possible_sharing, Toast.LENGTH_LONG).show();
    }
  }

  private void updateApplicationIcon(final int kind) {
    // Statuses 1, 2, 3 and 4 each show their pictogram and hide the favorite controls. Any other
    // value hides the icon but keeps its space (INVISIBLE) and shows the favorite controls.
    switch (kind) {
    case 1:
      applicationIcon.setImageResource(R.drawable.picto_cas_vocal);
      applicationIcon.setVisibility(View.VISIBLE);
      setFavoriteVisible(false);
      break;

    case 3:
      applicationIcon.setImageResource(R.drawable.picto_cas_tel);
      applicationIcon.setVisibility(View.VISIBLE);
      setFavoriteVisible(false);
      break;

    case 4:
      applicationIcon.setImageResource(R.drawable.picto_cas_postal);
      applicationIcon.setVisibility(View.VISIBLE);
      setFavoriteVisible(false);
      break;

    case 2:
      applicationIcon.setImageResource(R.drawable.picto_cas_web);
      applicationIcon.setVisibility(View.VISIBLE);
      setFavoriteVisible(false);
      break;

    default:
      applicationIcon.setVisibility(View.INVISIBLE);
      setFavoriteVisible(true);
      break;
    }
  }

  private void setFavoriteVisible(final boolean visible) {
    // The checkbox and separator are always shown or removed (GONE) together.
    favoriteCheckBox.setVisibility(visible ? View.VISIBLE : View.GONE);
    favoriteSeparator.setVisibility(visible ? View.VISIBLE : View.GONE);
  }
}
