/*
 * Response handler for the stats GET that ReportingTracker sends; each override only calls the
 * superclass, so success and failure have no further effect here.
 */
package fr.welvatro.ofe.reporting;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * callback de la requete des stats
 */
final class StatCallback extends AsyncHttpResponseHandler {

    /**
     * Receives the ReportingTracker singleton from trackWithParams.
     */
    final ReportingTracker tracker;

    /**
     * constructeur
     * 
     * @param reportingTracker
     */
    StatCallback(ReportingTracker reportingTracker) {
        tracker = reportingTracker;
    }

    /** CALLBACKS erreur */
    @Override
    public final void onFailure(Throwable error, String content) {
        super.onFailure(error, content);

    }

    /** CALLBACKS succes */
    @Override
    public final void onSuccess(int statusCode, String responseString) {
        super.onSuccess(statusCode, responseString);

    }

    /** CALLBACKS succes */
    @Override
    public final void onSuccess(String content) {
        super.onSuccess(content);

    }

}
