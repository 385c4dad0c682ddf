/*
 * Routes named tracking events to up to four back ends: Google Analytics, StatsTracker,
 * XitiTracker and a stats GET request. A lazily created singleton loads a tag plan from the
 * PlanTaggage.json asset, keyed by tag name. Each init method sets a flag, and track or
 * trackWithParams looks up the tag's entry and, for each enabled back end, fills placeholders in
 * that entry's URL with values from the params before sending it. Back ends whose init has not run
 * are skipped silently, so inits must come before the tracks they should see.
 */
package fr.welvatro.ofe.reporting;

import android.content.Context;
import android.util.Log;

import org.apache.commons.lang3.StringUtils;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.norteren.android.api.stats.StatsTracker;

import fr.welvatro.ofe.OfeApplication;
import fr.welvatro.ofe.data.ConnectionState;
import fr.welvatro.ofe.data.SessionManager;
import fr.welvatro.ofe.preferences.UserPreferences;
import fr.welvatro.ofe.auth.XitiTracker;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reporting
 */
public final class ReportingTracker {

    /**
     * Created on the first static call through getInstance.
     */
    private static ReportingTracker instance = null;

    private GoogleAnalyticsTracker analytics = null;
    // a set to true si on doit tracker GoogleAnalytics
    private boolean gaEnabled = false;
    // a set to true si on doit tracker sur Xiti
    private boolean xitiEnabled = false;
    // a set to true pour les stats
    private boolean statEnabled = false;
    // a set to true si on doit tracker Norteren
    private boolean norterenEnabled = false;

    /**
     * Maps each tag name to an object whose "type", "url", "xiti" and "stat" fields drive the
     * branches in trackWithParams; stays null when the asset fails to load or parse.
     */
    private JSONObject tags;

    ReportingTracker() {
        analytics = GoogleAnalyticsTracker.getInstance();

        // Access the PlanTaggage.json file
        Context c = OfeApplication.getContext();
        // Either failure is only logged, and tags is then left null.
        try {
            InputStream is = c.getAssets().open("PlanTaggage.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            String json = new String(buffer);
            this.tags = new JSONObject(json);
        } catch (IOException e) {
            Log.e("Reporting", "loadTags() loading failed");
        } catch (JSONException e) {
            Log.e("Reporting", "loadTags() parsing failed");
        }
    }

    /** instance du singleton */
    private static ReportingTracker getInstance() {
        if (instance == null) {
            instance = new ReportingTracker();
        }

        return instance;
    }

    /**
     * enable google analytics
     * 
     * @param appId
     * @param context
     */
    public static void trackAnalytics(String appId, Context context) {
        // The flag is set only after start, so tracks issued before this call send no Google
        // Analytics hit.
        getInstance().analytics.start(appId, context);
        getInstance().gaEnabled = true;
    }

    /**
     * enable norteren analytics
     * 
     * @param gateway
     * @param partnerId
     * @param context
     */
    public static void initNorteren(String gateway, String partnerId, Context context) {
        StatsTracker.init(context, gateway, partnerId);
        getInstance().norterenEnabled = true;
    }

    /**
     * enable xiti analytics
     * 
     * @param context
     * @param xitiId
     * @param xitiLevel2
     * @param xitiLevel3
     */
    public static void initXiti(Context context, String xitiId, String xitiLevel2, String xitiLevel3) {
        XitiTracker.init(context, xitiId, xitiLevel2, xitiLevel3);
        getInstance().xitiEnabled = true;
    }

    /**
     * enable stats
     */
    public static void enableStats() {
        getInstance().statEnabled = true;
    }

    /** send a tag event with no params */
    public static void track(final String tag) {
        // With an empty params object every optString returns "", so offer id and campaign
        // placeholders are replaced by empty text.
        trackWithParams(tag, new TrackingParams());
    }

    /**
     * send a tag event with params
     * 
     * @param tag
     * @param params
     */
    public static void trackWithParams(final String tag, TrackingParams params) {

        // Expected values of the config's type field, and the label every event hit carries.
        final String eventName = "event";
        final String eventLabel = "Clic";
        final String pageViewName = "pageview";

        try {
            // getJSONObject throws JSONException for an unknown tag or a non-object entry; the
            // final catch logs it and nothing is sent for that tag.
            JSONObject config = getInstance().tags.getJSONObject(tag);
            // A config with no type sends no Google Analytics hit but still goes through the
            // Norteren, Xiti and stats branches below.
            String type = config.optString("type", "");

            // Google Analytics
            if (eventName.equals(type)) {
                // Event
                if (getInstance().gaEnabled) {
                    // Events fill only [UNIVERS], [ID-ANNONCE] and [campagne]; any [QUOI] or
                    // [WHERE] in an event URL stays as written.
                    String url = config.optString("url");
                    if (StringUtils.isNotEmpty(url)) {
                        url = replacePlaceholder(url, "[UNIVERS]", "emploi");
                        url = replacePlaceholder(url, "[ID-ANNONCE]", params.optString("idAnnonce"));
                        url = replacePlaceholder(url, "[campagne]", params.optString("campaign"));
                        getInstance().analytics.a(url, eventLabel);
                    }
                }
            } else if (pageViewName.equals(type)) {
                if (getInstance().gaEnabled) {
                    String url = config.optString("url");
                    if (StringUtils.isNotEmpty(url)) {
                        url = replacePlaceholder(url, "[UNIVERS]", "emploi");
                        url = replacePlaceholder(url, "[ID-ANNONCE]", params.optString("idAnnonce"));
                        // An empty keyword or where becomes the text "null", so
                        // "/[UNIVERS]/[QUOI]/[WHERE]" with keyword "dev" and no where gives
                        // "/emploi/dev/null".
                        String keyword = params.optString("keyword");
                        if (StringUtils.isNotEmpty(keyword)) {
                            url = replacePlaceholder(url, "[QUOI]", keyword);
                        } else {
                            url = replacePlaceholder(url, "[QUOI]", "null");
                        }
                        String where = params.optString("where");
                        if (StringUtils.isNotEmpty(where)) {
                            url = replacePlaceholder(url, "[WHERE]", where);
                        } else {
                            url = replacePlaceholder(url, "[WHERE]", "null");
                        }
                        url = replacePlaceholder(url, "[campagne]", params.optString("campaign"));
                        getInstance().analytics.trackPageView(url);
                    }
                }
            }

            // Norteren
            if (getInstance().norterenEnabled) {
                // Uses the same "url" field as Google Analytics, with the same keyword and where
                // rules as a page view.
                String url = config.optString("url");
                if (StringUtils.isNotEmpty(url)) {
                    url = replacePlaceholder(url, "[UNIVERS]", "emploi");
                    // Norteren URLs always have the offer id placeholder removed, whatever idAnnonce
                    // holds.
                    url = replacePlaceholder(url, "[ID-ANNONCE]", "");
                    String keyword = params.optString("keyword");
                    if (StringUtils.isNotEmpty(keyword)) {
                        url = replacePlaceholder(url, "[QUOI]", keyword);
                    } else {
                        url = replacePlaceholder(url, "[QUOI]", "null");
                    }
                    String where = params.optString("where");
                    if (StringUtils.isNotEmpty(where)) {
                        url = replacePlaceholder(url, "[WHERE]", where);
                    } else {
                        url = replacePlaceholder(url, "[WHERE]", "null");
                    }
                    url = replacePlaceholder(url, "[campagne]", params.optString("campaign"));
                    StatsTracker.trackPage(url);
                }
            }

            // Xiti
            if (getInstance().xitiEnabled) {
                // Xiti reads its own "xiti" field and puts keyword in as is, so an empty keyword
                // replaces [QUOI] with nothing; [WHERE] is not filled here.
                String url = config.optString("xiti");
                if (StringUtils.isNotEmpty(url)) {
                    url = replacePlaceholder(url, "[UNIVERS]", "emploi");
                    url = replacePlaceholder(url, "[ID-ANNONCE]", params.optString("idAnnonce"));
                    url = replacePlaceholder(url, "[QUOI]", params.optString("keyword"));
                    url = replacePlaceholder(url, "[campagne]", params.optString("campaign"));
                    XitiTracker.track(url);
                }
            }

            // Stats
            if (getInstance().statEnabled) {

                // A request goes out only when the tag has a non-empty "stat" value; site and stat
                // are always sent, while id, user_id, nb and p are added only when non-empty.
                String stat = config.optString("stat");
                if (StringUtils.isNotEmpty(stat)) {

                    RequestParams statGifParams = new RequestParams();

                    // site, site=nom du site
                    statGifParams.put("site", "sample-jobs");

                    // id, id=id_annonce
                    String idAnnonce = params.optString("idAnnonce");
                    if (StringUtils.isNotEmpty(idAnnonce)) {
                        statGifParams.put("id", idAnnonce);
                    }

                    // stat, stat=nom queue de la page
                    statGifParams.put("stat", stat);

                    // user_id, user_id=user id
                    if (SessionManager.getInstance().getState() == ConnectionState.CONNECTED_USER) {
                        // user_id is included only for a connected user who has a stored id.
                        String userId = UserPreferences.getUserId();
                        if (StringUtils.isNotEmpty(userId)) {
                            statGifParams.put("user_id", userId);
                        }
                    }

                    // nb, nb=nb resultats
                    String results = params.optString("results");
                    if (StringUtils.isNotEmpty(results)) {
                        statGifParams.put("nb", results);
                    }

                    // &p=
                    // &lieu=l'utf-8
                    // &fonction=function
                    // &CDI=1
                    // &q=keyword
                    // &niveauEtude=bac
                    String p = "";
                    // separator starts empty so the first pair has no leading "&"; where "Rennes",
                    // keyword "dev" and contract "CDI" build "lieu=Rennes&q=dev&CDI=1", the
                    // contract value itself becoming a key set to 1.
                    String separator = "";
                    String where = params.optString("where");
                    if (StringUtils.isNotEmpty(where)) {
                        p = "lieu" + "=" + where;
                        separator = "&";
                    }
                    String keyword = params.optString("keyword");
                    if (StringUtils.isNotEmpty(keyword)) {
                        p += separator + "q" + "=" + keyword;
                        separator = "&";
                    }
                    String function = params.optString("function");
                    if (StringUtils.isNotEmpty(function)) {
                        p += separator + "fonction" + "=" + function;
                        separator = "&";
                    }
                    String contract = params.optString("contract");
                    if (StringUtils.isNotEmpty(contract)) {
                        p += separator + contract + "=" + "1";
                        separator = "&";
                    }
                    String school = params.optString("school");
                    if (StringUtils.isNotEmpty(school)) {
                        p += separator + "niveauEtude" + "=" + school;
                        separator = "&";
                    }

                    // With none of the five params set, p stays empty and is left out of the
                    // request.
                    if (StringUtils.isNotEmpty(p)) {
                        statGifParams.put("p", p);
                    }

                    // envoyer la requete
                    new AsyncHttpClient().get("https://stats.sample-jobs.example/stats.gif", statGifParams,
                            new StatCallback(getInstance()));

                }
            }

        } catch (JSONException e) {
            // Only JSON errors are caught and logged here; other exceptions, such as the
            // NullPointerException replacePlaceholder throws, reach the caller.
            Log.e("Reporting", "track failed! " + e.getMessage());
        }

    }

    /**
     * String.replace swaps every occurrence of the placeholder; a null value throws
     * NullPointerException naming the placeholder instead of inserting anything.
     */
    private static String replacePlaceholder(String string, String placeholder, String value) {

        if (value == null)
            throw new NullPointerException("param " + placeholder + " is null");

        return string.replace(placeholder, value);
    }

}
