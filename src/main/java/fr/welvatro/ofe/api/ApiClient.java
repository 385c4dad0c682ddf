package fr.welvatro.ofe.api;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.util.Log;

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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;

public class ApiClient {

    private static ApiClient instance = null;

    private ApiClient() { }

    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    Context context;
    public static final String TAG = ApiClient.class.getSimpleName();
    String sessionId;
    SessionManager connectionManager = SessionManager.getInstance();

    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    // Invalid session token: drop the session and show the bad-token screen
    void onTokenError(String message) {
        SessionManager.getInstance().setState(ConnectionState.DISCONNECTED, null);
        SessionManager.getInstance().clearSession();
        BadTokenActivity.start(context, message);
    }

    public final void setContext(Context ctx) {
        if(context==null)
            context = ctx;
    }

    private void addSessionHeader(com.a.a.a.a_2 client) {
        client.a("session_id", sessionId);
    }

    public final void login(String login, String password, final MessageCallback callback) {
        com.a.a.a.a_2 client = new com.a.a.a.a_2();
        com.a.a.a.j params = new com.a.a.a.j();
        params.a("membre", login);
        params.a("mdp", password);
        client.b("http://api.jobboard.example/session", params, new SessionLoginHandler(this, callback));
    }

    public final void loginMobile(final MessageCallback callback) {
        com.a.a.a.a_2 client = new com.a.a.a.a_2();
        com.a.a.a.j params = new com.a.a.a.j();
        params.a("compte", "mobile_android");
        params.a("mdp", "YOUR_MOBILE_ACCOUNT_PASSWORD");
        client.b("http://api.jobboard.example/session", params, new MobileSessionHandler(this, callback));
    }

    public final void refreshSession(final StatusCallback cb) {
        com.a.a.a.a_2 client = new com.a.a.a.a_2();
        addSessionHeader(client);
        client.c("http://api.jobboard.example/session/", new DisconnectCallback(this, cb));
    }

    public final void register(String pEmail, String pName, String pFirstname, String pPassword, final StatusCallback callback) {
        com.a.a.a.a_2 client = new com.a.a.a.a_2();
        addSessionHeader(client);
        com.a.a.a.j params = new com.a.a.a.j();
        params.a("email", pEmail);
        params.a("nom", pName);
        params.a("prenom", pFirstname);
        params.a("mdp", pPassword);
        client.b("http://api.jobboard.example/membre", params, new StatusRequestHandler(this, callback));
    }

    public final void getViewedOffers(final AnnonceIdListCallback callback) {
        com.a.a.a.a_2 client = new com.a.a.a.a_2();
        addSessionHeader(client);
        client.a("http://api.jobboard.example/mes_annonces_vues", new AnnonceIdListHandler(this, callback));
    }

    public final void addViewedOffer(int classifiedId, final StatusCallback callback) {
        com.a.a.a.a_2 client = new com.a.a.a.a_2();
        addSessionHeader(client);
        com.a.a.a.j params = new com.a.a.a.j();
        params.a("id_annonce", String.valueOf(classifiedId));
        client.b("http://api.jobboard.example/mes_annonces_vues", params, new StringStatusHandler(this, callback));
    }

    public final void addFavoriteOffer(Integer offerId, final StatusCallback cb) {
        com.a.a.a.a_2 client = new com.a.a.a.a_2();
        addSessionHeader(client);
        com.a.a.a.j params = new com.a.a.a.j();
        params.a("id_annonce", offerId.toString());
        client.b("http://api.jobboard.example/mes_annonces_favorites", params, new StringStatusReporter(this, cb));
    }

    public final void removeFavoriteOffer(Integer offerId, final StatusCallback cb) {
        com.a.a.a.a_2 client = new com.a.a.a.a_2();
        final String url = "http://api.jobboard.example/mes_annonces_favorites/" + offerId.toString();
        addSessionHeader(client);
        client.c(url, new StringStatusNotifier(this, cb));
    }

    public final void getCvs(final PageListCallback callback) {
        com.a.a.a.a_2 client = new com.a.a.a.a_2();
        addSessionHeader(client);
        client.a("http://api.jobboard.example/mes_cv", new AnnonceListResponseHandler(this, callback));
    }

    public final void getSavedSearches(final AnnonceListCallback callback) {
        com.a.a.a.a_2 client = new com.a.a.a.a_2();
        addSessionHeader(client);
        client.a("http://api.jobboard.example/mes_recherches_favorites", new SavedSearchesHandler(this, callback));
    }

    public final void saveSearch(final SavedSearch search, final StatusCallback callback) {
        com.a.a.a.a_2 client = new com.a.a.a.a_2();
        addSessionHeader(client);
        com.a.a.a.j params = new com.a.a.a.j();

        fillSearchParams(search, params, false);

        client.b("http://api.jobboard.example/mes_recherches_favorites", params, new SavedSearchSaveHandler(this, search, callback));
    }

    private static void fillSearchParams(SavedSearch search, com.a.a.a.j params, boolean defaultValues) {
        params.a("libelle", search.getTitle());
        if (search.getKeywords() != null) {
            params.a("mot_cle", search.getKeywords());
        }

        if( search.getLocation() != null) {
            params.a("id_lieu", search.getLocation().getPlaceId().toString());
        } else if (defaultValues) {
            params.a("id_lieu", "0");
        }

        if (search.getFunction() != null) {
            params.a("id_fonction", search.getFunction().getFunctionId().toString());
        } else if (defaultValues) {
            params.a("id_fonction", "0");
        }

        if (search.getDomainId() != null) {
            params.a("id_domaine", search.getDomainId().toString());
        }

        if (search.getAlert() != null) {
            params.a("alerte", toFlag(search.getAlert()));
        }

        if (search.getNotification() != null) {
            params.a("notification", toFlag(search.getNotification()));
        }

        if (search.getContractTypes() != null) {
            params.a("ids_type_contrat", ContractType.joinIds(search.getContractTypes()));
        } else if (defaultValues) {
            params.a("ids_type_contrat", "0");
        }

        if (search.getEducationLevels() != null) {
            params.a("ids_niveau_etudes", EducationLevel.joinIds(search.getEducationLevels()));
        } else if (defaultValues) {
            params.a("ids_niveau_etudes", "0");
        }

        if (search.getAccessible() != null) {
            params.a("accessible_handicapes", toFlag(search.getAccessible()));
        }

        if (search.getMobileAbroad() != null) {
            params.a("mobile_etranger", toFlag(search.getMobileAbroad()));
        }

        if (search.getYoungGraduate() != null) {
            params.a("jeune_diplome", toFlag(search.getYoungGraduate()));
        }

        if (search.getSustainableDev() != null) {
            params.a("developpement_durable", toFlag(search.getSustainableDev()));
        }
    }

    private static String toFlag(boolean b) {
        return b ? "1" : "0";
    }

    public final void updateSearch(final SavedSearch search, final StatusCallback callback) {
        com.a.a.a.a_2 client = new com.a.a.a.a_2();
        final String url = "http://api.jobboard.example/mes_recherches_favorites/" + search.getId();
        addSessionHeader(client);
        com.a.a.a.j params = new com.a.a.a.j();

        fillSearchParams(search, params, true);

        client.c(url, params, new SavedSearchUpdateHandler(this, callback));
    }

    public final void deleteSearch(final SavedSearch search, final StatusCallback callback) {
        com.a.a.a.a_2 client = new com.a.a.a.a_2();
        final String url = "http://api.jobboard.example/mes_recherches_favorites/" + search.getId();
        addSessionHeader(client);
        client.c(url, new SavedSearchDeleteHandler(this, callback));
    }

    public final List getLocations(String query) {
        List<Place> locations = null;
        HttpClient client = new DefaultHttpClient();
        try {
            HttpGet request;
            String encodedQuery = URLEncoder.encode(query, org.apache.http.protocol.HTTP.UTF_8);
            request = new HttpGet("http://api.jobboard.example/lieux/" + encodedQuery);
            request.setHeader("session_id", sessionId);
            AndroidHttpClient.modifyRequestToAcceptGzipResponse(request);
            HttpResponse response = client.execute(request);
            HttpEntity entity = response.getEntity();
            if( entity != null) {
                String responseBodyUtf8;
                InputStream content = AndroidHttpClient.getUngzippedContent(entity);
                responseBodyUtf8 = a.a.a.a.a_2.a(content, org.apache.http.protocol.HTTP.UTF_8);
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

    public final void searchOffers(Integer searchId, String keywords, Integer locationId, Integer functionId, Integer domainId, Integer contractTypeId, Integer educationId, Integer page, Integer resultPerPage, final SearchResultCallback callback) {
        com.a.a.a.a_2 client = new com.a.a.a.a_2();
        com.a.a.a.j params = new com.a.a.a.j();
        if(searchId!=null) {
            params.a("id_recherche", String.valueOf(searchId));
        }
        if(keywords!=null) {
            params.a("mot_cle", keywords);
        }
        if(locationId!=null) {
            params.a("id_lieu", locationId.toString());
        }
        if(functionId!=null) {
            params.a("id_fonction", functionId.toString());
        }
        if(domainId!=null) {
            params.a("id_domaine", domainId.toString());
        }
        if(contractTypeId!=null) {
            params.a("id_type_contrat", contractTypeId.toString());
        }
        if(educationId!=null) {
            params.a("id_niveau_etudes", educationId.toString());
        }
        if(page!=null) {
            params.a("page", page.toString());
        }
        if(resultPerPage!=null) {
            params.a("nombre", resultPerPage.toString());
        }

        addSessionHeader(client);

        client.a("http://api.jobboard.example/annonces", params, new OffersSearchHandler(this, callback));
    }

    public final void getOfferDetails(Integer classifiedId, final AnnonceDetailCallback callback) {
        if(classifiedId==null) {
            Log.w(TAG,"Cannot fetch offer details : invalid Id");
        } else {
            com.a.a.a.a_2 client = new com.a.a.a.a_2();
            final String requestUrl;
            requestUrl = "http://api.jobboard.example/annonce/" + classifiedId;
            addSessionHeader(client);
            client.a(requestUrl, null, new OfferDetailHandler(this, callback));
        }

    }

    public final void forgotPassword(String emailAddress, final StatusCallback callback) {

        if(SessionManager.getInstance().getState() == ConnectionState.CONNECTED_MOBILE) {
            com.a.a.a.a_2 client = new com.a.a.a.a_2();
            final String url = "http://api.jobboard.example/membre/oublimotdepasse/" + emailAddress;
            addSessionHeader(client);
            client.b(url, new ForgotPasswordHandler(this, callback));
        }

    }

    public final void applyToOffer(Integer classifiedId, int applicationType, Integer cvId, String vocalFilePath, StatusCallback callback) {
        com.a.a.a.a_2 client = new com.a.a.a.a_2();
        addSessionHeader(client);
        com.a.a.a.j params = new com.a.a.a.j();
        if( classifiedId != null ) {
            params.a("id_annonce", classifiedId.toString());
        }
        params.a("type_candidature", String.valueOf(applicationType));
        if (cvId != null) {
            params.a("id_cv", cvId.toString());
        }
        if (vocalFilePath != null) {
            try {
                params.a("message_vocal", new File(vocalFilePath));
            } catch (FileNotFoundException e) {
                Log.e(TAG, "Error while adding vocal message to application request : " + e.getMessage());
            }
        }
        client.b("http://api.jobboard.example/mes_candidatures", params, new ApplicationHandler(this, callback));
    }

    public final void registerDeviceToken(StatusCallback callback) {
        final String regId = SettingsPrefs.getGcmRegId(OfeApplication.getContext());
        if(!a.a.a.b.b.a((CharSequence) regId)) {
            com.a.a.a.a_2 client = new com.a.a.a.a_2();
            addSessionHeader(client);
            com.a.a.a.j params = new com.a.a.a.j();
            params.a("token", regId);
            params.a("plateforme", "android");
            params.a("application", "com.example.jobboard.android");
            params.a("version", AppVersion.getVersionName(OfeApplication.getContext()));
            client.b("http://api.jobboard.example/mes_tokens", params, new TokenRegisterHandler(this, callback));
        }
    }

    public final void unregisterDeviceToken(StatusCallback callback) {
        final String regId = SettingsPrefs.getGcmRegId(OfeApplication.getContext());
        if(!a.a.a.b.b.a((CharSequence) regId)) {
            com.a.a.a.a_2 client = new com.a.a.a.a_2();
            final String requestUrl = "http://api.jobboard.example/mes_tokens/" + regId;
            addSessionHeader(client);
            client.c(requestUrl, new TokenDeleteHandler(this, callback));
        }
    }

    public final void loadAds(String app, String offset, ListResultCallback callback) {
        com.a.a.a.a_2 client = new com.a.a.a.a_2();
        addSessionHeader(client);
        com.a.a.a.j params = new com.a.a.a.j();
        params.a("application", app);
        params.a("plateforme", "android");
        params.a("page", offset);

        client.a("http://api.jobboard.example/publicite", params, new BannerListCallback(this, callback));
    }

    public final void getMyOffers(final AnnonceListLoadCallback callback) {
        com.a.a.a.a_2 client = new com.a.a.a.a_2();
        addSessionHeader(client);
        client.a("http://api.jobboard.example/mes_annonces", null, new JobOfferListCallback(this, callback));
    }

    public final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
