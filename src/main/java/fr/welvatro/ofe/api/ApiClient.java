/*
 * Wraps the job-board web service behind one shared ApiClient. Each public method builds form
 * parameters and adds the session_id header from the stored sessionId. It then hands the reply to
 * a handler class in this package, which reports to a callback supplied by the caller. The login
 * handlers write sessionId and every later request reads it, so a login must finish before calls
 * that need a session. All calls except getLocations go through AsyncHttpClient asynchronously;
 * getLocations blocks and returns its result directly.
 */
package fr.welvatro.ofe.api;

import android.content.Context;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.welvatro.android.commons.appinfo.AppVersion;
import com.norteren.android.api.settings.SettingsPrefs;

import fr.welvatro.ofe.BadTokenActivity;
import fr.welvatro.ofe.OfeApplication;
import fr.welvatro.ofe.api.model.ContractType;
import fr.welvatro.ofe.api.model.EducationLevel;
import fr.welvatro.ofe.api.model.Place;
import fr.welvatro.ofe.api.model.SavedSearch;
import fr.welvatro.ofe.data.ConnectionState;
import fr.welvatro.ofe.data.SessionManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;

public class ApiClient {

    /**
     * Created lazily by getInstance. The response handlers keep a reference to this instance and
     * write sessionId into it, so all requests share one session.
     */
    private static ApiClient instance = null;

    private ApiClient() { }

    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Set once through setContext and read only by handleServerError, which passes it to
     * BadTokenActivity.
     */
    Context context;
    public static final String TAG = ApiClient.class.getSimpleName();
    /**
     * Null until a login handler or setSessionId stores a value. addSessionHeader and getLocations
     * copy it into each request as it stands when that request is built.
     */
    String sessionId;
    /**
     * Taken from SessionManager when the client is constructed. The login handlers call setState
     * on it to record whether the session belongs to the mobile account or to a member.
     */
    SessionManager connectionManager = SessionManager.getInstance();

    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    // Invalid session token: drop the session and show the bad-token screen
    void handleServerError(String message) {
        SessionManager.getInstance().setState(ConnectionState.DISCONNECTED, null);
        SessionManager.getInstance().disconnect();
        // The Context comes only from setContext, so that must have run before a rejected session
        // can open the bad-token screen.
        BadTokenActivity.start(context, message);
    }

    /**
     * Keeps only the first non-null Context; later calls are ignored, and a null argument while
     * unset leaves the field null.
     */
    public final void setContext(Context ctx) {
        if(context==null)
            context = ctx;
    }

    /**
     * Reads sessionId at call time, so a request built before a login reply arrives carries the
     * previous value.
     */
    private void addSessionHeader(AsyncHttpClient client) {
        client.addHeader("session_id", sessionId);
    }

    /**
     * Sends no session header, since this request creates the session. SessionLoginHandler then
     * stores the returned id, saves the member's names and id, switches the state to
     * CONNECTED_USER and registers the device token.
     */
    public final void login(String login, String password, final MessageCallback callback) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("membre", login);
        params.put("mdp", password);
        client.post("https://api.jobboard.example/session", params, new SessionLoginHandler(this, callback));
    }

    /**
     * Opens the app-level session used before any member logs in. MobileSessionHandler stores the
     * id and sets CONNECTED_MOBILE, which forgotPassword checks before sending anything.
     */
    public final void loginMobile(final MessageCallback callback) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("compte", "mobile_android");
        params.put("mdp", "YOUR_MOBILE_ACCOUNT_PASSWORD");
        client.post("https://api.jobboard.example/session", params, new MobileSessionHandler(this, callback));
    }

    /**
     * Deletes the server session named by the current header; this method clears neither sessionId
     * nor the local connection state.
     */
    public final void logout(final StatusCallback cb) {
        AsyncHttpClient client = new AsyncHttpClient();
        addSessionHeader(client);
        client.delete("http://api.jobboard.example/session/", new LogoutHandler(this, cb));
    }

    /**
     * The current session header goes with the new member's fields; this method stores nothing
     * from the reply.
     */
    public final void register(String pEmail, String pName, String pFirstname, String pPassword, final StatusCallback callback) {
        AsyncHttpClient client = new AsyncHttpClient();
        addSessionHeader(client);
        RequestParams params = new RequestParams();
        params.put("email", pEmail);
        params.put("nom", pName);
        params.put("prenom", pFirstname);
        params.put("mdp", pPassword);
        client.post("https://api.jobboard.example/membre", params, new RegisterHandler(this, callback));
    }

    public final void getViewedOffers(final AnnonceIdListCallback callback) {
        AsyncHttpClient client = new AsyncHttpClient();
        addSessionHeader(client);
        client.get("http://api.jobboard.example/mes_annonces_vues", new AnnonceIdListHandler(this, callback));
    }

    /**
     * The offer id travels as a decimal string, for example 1234 becomes id_annonce=1234.
     */
    public final void addViewedOffer(int classifiedId, final StatusCallback callback) {
        AsyncHttpClient client = new AsyncHttpClient();
        addSessionHeader(client);
        RequestParams params = new RequestParams();
        params.put("id_annonce", String.valueOf(classifiedId));
        client.post("http://api.jobboard.example/mes_annonces_vues", params, new ViewedOfferAddHandler(this, callback));
    }

    /**
     * offerId is dereferenced for toString, so a null id throws NullPointerException before any
     * request is built.
     */
    public final void addFavoriteOffer(Integer offerId, final StatusCallback cb) {
        AsyncHttpClient client = new AsyncHttpClient();
        addSessionHeader(client);
        RequestParams params = new RequestParams();
        params.put("id_annonce", offerId.toString());
        client.post("http://api.jobboard.example/mes_annonces_favorites", params, new FavoriteAddHandler(this, cb));
    }

    public final void removeFavoriteOffer(Integer offerId, final StatusCallback cb) {
        AsyncHttpClient client = new AsyncHttpClient();
        final String url = "http://api.jobboard.example/mes_annonces_favorites/" + offerId.toString();
        addSessionHeader(client);
        client.delete(url, new FavoriteRemoveHandler(this, cb));
    }

    public final void getCvs(final CvListCallback callback) {
        AsyncHttpClient client = new AsyncHttpClient();
        addSessionHeader(client);
        client.get("http://api.jobboard.example/mes_cv", new CvListHandler(this, callback));
    }

    public final void getSavedSearches(final SavedSearchListCallback callback) {
        AsyncHttpClient client = new AsyncHttpClient();
        addSessionHeader(client);
        client.get("http://api.jobboard.example/mes_recherches_favorites", new SavedSearchesHandler(this, callback));
    }

    /**
     * Defaults are off, so unset filters are left out. The same SavedSearch object goes to
     * SavedSearchSaveHandler, which writes the server-assigned id into it for later updateSearch
     * and deleteSearch URLs.
     */
    public final void saveSearch(final SavedSearch search, final StatusCallback callback) {
        AsyncHttpClient client = new AsyncHttpClient();
        addSessionHeader(client);
        RequestParams params = new RequestParams();

        fillSearchParams(search, params, false);

        client.post("http://api.jobboard.example/mes_recherches_favorites", params, new SavedSearchSaveHandler(this, search, callback));
    }

    /**
     * The title is always put. Keywords, domain and the yes/no flags are put only when set.
     * Location, function, contract types and education levels are put when set, or as "0" when
     * defaultValues is true. Example: a search with only a title and keywords gives libelle and
     * mot_cle when saving. When updating it gives those plus id_lieu=0, id_fonction=0,
     * ids_type_contrat=0 and ids_niveau_etudes=0.
     */
    private static void fillSearchParams(SavedSearch search, RequestParams params, boolean defaultValues) {
        params.put("libelle", search.getTitle());
        if (search.getKeywords() != null) {
            params.put("mot_cle", search.getKeywords());
        }

        if( search.getLocation() != null) {
            params.put("id_lieu", search.getLocation().getPlaceId().toString());
        } else if (defaultValues) {
            params.put("id_lieu", "0");
        }

        if (search.getFunction() != null) {
            params.put("id_fonction", search.getFunction().getFunctionId().toString());
        } else if (defaultValues) {
            params.put("id_fonction", "0");
        }

        if (search.getDomainId() != null) {
            params.put("id_domaine", search.getDomainId().toString());
        }

        // Each Boolean is null-checked before it is unboxed into toFlag, so an unset flag is
        // omitted rather than throwing.
        if (search.getAlert() != null) {
            params.put("alerte", toFlag(search.getAlert()));
        }

        if (search.getNotification() != null) {
            params.put("notification", toFlag(search.getNotification()));
        }

        // ContractType.joinIds and EducationLevel.joinIds build the single field value sent for
        // each list.
        if (search.getContractTypes() != null) {
            params.put("ids_type_contrat", ContractType.joinIds(search.getContractTypes()));
        } else if (defaultValues) {
            params.put("ids_type_contrat", "0");
        }

        if (search.getEducationLevels() != null) {
            params.put("ids_niveau_etudes", EducationLevel.joinIds(search.getEducationLevels()));
        } else if (defaultValues) {
            params.put("ids_niveau_etudes", "0");
        }

        if (search.getAccessible() != null) {
            params.put("accessible_handicapes", toFlag(search.getAccessible()));
        }

        if (search.getMobileAbroad() != null) {
            params.put("mobile_etranger", toFlag(search.getMobileAbroad()));
        }

        if (search.getYoungGraduate() != null) {
            params.put("jeune_diplome", toFlag(search.getYoungGraduate()));
        }

        if (search.getSustainableDev() != null) {
            params.put("developpement_durable", toFlag(search.getSustainableDev()));
        }
    }

    private static String toFlag(boolean b) {
        return b ? "1" : "0";
    }

    /**
     * Sends a PUT to the URL ending in the search id. Defaults are on, so an unset location,
     * function, contract list or education list goes out as "0" instead of being omitted.
     */
    public final void updateSearch(final SavedSearch search, final StatusCallback callback) {
        AsyncHttpClient client = new AsyncHttpClient();
        final String url = "http://api.jobboard.example/mes_recherches_favorites/" + search.getId();
        addSessionHeader(client);
        RequestParams params = new RequestParams();

        fillSearchParams(search, params, true);

        client.put(url, params, new SavedSearchUpdateHandler(this, callback));
    }

    /**
     * Only the id in the URL path identifies the search; no other field of it is sent.
     */
    public final void deleteSearch(final SavedSearch search, final StatusCallback callback) {
        AsyncHttpClient client = new AsyncHttpClient();
        final String url = "http://api.jobboard.example/mes_recherches_favorites/" + search.getId();
        addSessionHeader(client);
        client.delete(url, new SavedSearchDeleteHandler(this, callback));
    }

    /**
     * Runs synchronously, blocking the calling thread until the body is read. Returns null when
     * the response has no entity, on an I/O error, or when the body is not a JSON array; errors
     * are logged, never thrown.
     */
    public final List getLocations(String query) {
        List<Place> locations = null;
        HttpClient client = new DefaultHttpClient();
        try {
            HttpGet request;
            // Encodes the query as UTF-8 so it stays one path segment; URLEncoder turns spaces
            // into '+', so "Le Mans" becomes Le+Mans.
            String encodedQuery = URLEncoder.encode(query, org.apache.http.protocol.HTTP.UTF_8);
            request = new HttpGet("http://api.jobboard.example/lieux/" + encodedQuery);
            request.setHeader("session_id", sessionId);
            // Asks for a gzip body. getUngzippedContent unwraps it only when the response says it
            // is gzip-encoded, so plain bodies also work.
            AndroidHttpClient.modifyRequestToAcceptGzipResponse(request);
            HttpResponse response = client.execute(request);
            HttpEntity entity = response.getEntity();
            if( entity != null) {
                String responseBodyUtf8;
                InputStream content = AndroidHttpClient.getUngzippedContent(entity);
                responseBodyUtf8 = IOUtils.toString(content, org.apache.http.protocol.HTTP.UTF_8);
                JSONArray jPlaces = new JSONArray(responseBodyUtf8);
                locations = Place.parseList(jPlaces);
            }
        } catch (IOException e) {
            Log.e(TAG, "Could not retrieve location from webservice : "+e.getMessage());
        } catch (JSONException e) {
            Log.e(TAG, "Could not parse locations returned by webservice : "+e.getMessage());
        }
        return locations;
    }

    /**
     * Every filter is optional and a null one is left out. Example: keywords "java", page 2 and
     * resultPerPage 20, with the rest null, give mot_cle=java, page=2, nombre=20. Contract type
     * and education level take one id each here.
     */
    public final void searchOffers(Integer searchId, String keywords, Integer locationId, Integer functionId, Integer domainId, Integer contractTypeId, Integer educationId, Integer page, Integer resultPerPage, final SearchResultCallback callback) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        if(searchId!=null) {
            params.put("id_recherche", String.valueOf(searchId));
        }
        if(keywords!=null) {
            params.put("mot_cle", keywords);
        }
        if(locationId!=null) {
            params.put("id_lieu", locationId.toString());
        }
        if(functionId!=null) {
            params.put("id_fonction", functionId.toString());
        }
        if(domainId!=null) {
            params.put("id_domaine", domainId.toString());
        }
        if(contractTypeId!=null) {
            params.put("id_type_contrat", contractTypeId.toString());
        }
        if(educationId!=null) {
            params.put("id_niveau_etudes", educationId.toString());
        }
        if(page!=null) {
            params.put("page", page.toString());
        }
        if(resultPerPage!=null) {
            params.put("nombre", resultPerPage.toString());
        }

        addSessionHeader(client);

        client.get("http://api.jobboard.example/annonces", params, new OffersSearchHandler(this, callback));
    }

    /**
     * A null id only logs a warning: no request is made and the callback is never called.
     */
    public final void getOfferDetails(Integer classifiedId, final AnnonceDetailCallback callback) {
        if(classifiedId==null) {
            Log.w(TAG,"Cannot fetch offer details : invalid Id");
        } else {
            AsyncHttpClient client = new AsyncHttpClient();
            final String requestUrl;
            requestUrl = "http://api.jobboard.example/annonce/" + classifiedId;
            addSessionHeader(client);
            client.get(requestUrl, null, new OfferDetailHandler(this, callback));
        }

    }

    /**
     * Sends only while the state is CONNECTED_MOBILE; in any other state nothing is sent and the
     * callback is never called.
     */
    public final void forgotPassword(String emailAddress, final StatusCallback callback) {

        if(SessionManager.getInstance().getState() == ConnectionState.CONNECTED_MOBILE) {
            AsyncHttpClient client = new AsyncHttpClient();
            // Uri.encode escapes the address but keeps '@' and '+' literal in the path.
            final String url = "http://api.jobboard.example/membre/oublimotdepasse/" + Uri.encode(emailAddress, "@+");
            addSessionHeader(client);
            client.post(url, new ForgotPasswordHandler(this, callback));
        }

    }

    /**
     * type_candidature is always sent; the offer id, CV id and voice file are attached only when
     * given.
     */
    public final void applyToOffer(Integer classifiedId, int applicationType, Integer cvId, String vocalFilePath, StatusCallback callback) {
        AsyncHttpClient client = new AsyncHttpClient();
        addSessionHeader(client);
        RequestParams params = new RequestParams();
        if( classifiedId != null ) {
            params.put("id_annonce", classifiedId.toString());
        }
        params.put("type_candidature", String.valueOf(applicationType));
        if (cvId != null) {
            params.put("id_cv", cvId.toString());
        }
        // A missing voice file is logged and the application is still posted without it.
        if (vocalFilePath != null) {
            try {
                params.put("message_vocal", new File(vocalFilePath));
            } catch (FileNotFoundException e) {
                Log.e(TAG, "Error while adding vocal message to application request : " + e.getMessage());
            }
        }
        client.post("http://api.jobboard.example/mes_candidatures", params, new ApplicationHandler(this, callback));
    }

    /**
     * Does nothing, and calls no callback, when no GCM registration id is stored. Platform,
     * application and version name are sent with the token, read through the application Context
     * rather than the context field.
     */
    public final void registerDeviceToken(StatusCallback callback) {
        final String regId = SettingsPrefs.getGcmRegId(OfeApplication.getContext());
        if(!StringUtils.isEmpty(regId)) {
            AsyncHttpClient client = new AsyncHttpClient();
            addSessionHeader(client);
            RequestParams params = new RequestParams();
            params.put("token", regId);
            params.put("plateforme", "android");
            params.put("application", "com.example.jobboard.android");
            params.put("version", AppVersion.getVersionName(OfeApplication.getContext()));
            client.post("http://api.jobboard.example/mes_tokens", params, new TokenRegisterHandler(this, callback));
        }
    }

    /**
     * With no stored registration id there is nothing to delete, so the callback gets success at
     * once; otherwise the DELETE names the id in its path.
     */
    public final void unregisterDeviceToken(StatusCallback callback) {
        final String regId = SettingsPrefs.getGcmRegId(OfeApplication.getContext());
        if(!StringUtils.isEmpty(regId)) {
            AsyncHttpClient client = new AsyncHttpClient();
            final String requestUrl = "http://api.jobboard.example/mes_tokens/" + regId;
            addSessionHeader(client);
            client.delete(requestUrl, new TokenDeleteHandler(this, callback));
        } else if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * offset is passed through unchanged as the page field, while the platform is fixed to
     * android.
     */
    public final void loadAds(String app, String offset, ListResultCallback callback) {
        AsyncHttpClient client = new AsyncHttpClient();
        addSessionHeader(client);
        RequestParams params = new RequestParams();
        params.put("application", app);
        params.put("plateforme", "android");
        params.put("page", offset);

        client.get("http://api.jobboard.example/publicite", params, new BannerListCallback(this, callback));
    }

    public final void getMyOffers(final AnnonceListLoadCallback callback) {
        AsyncHttpClient client = new AsyncHttpClient();
        addSessionHeader(client);
        client.get("http://api.jobboard.example/mes_annonces", null, new JobOfferListCallback(this, callback));
    }

    /**
     * Replaces the id used by every request built afterwards; requests already sent keep the old
     * header.
     */
    public final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
