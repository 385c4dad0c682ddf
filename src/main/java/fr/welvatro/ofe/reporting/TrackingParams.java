package fr.welvatro.ofe.reporting;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * objet json pour les parametres du tracking
 */
public final class TrackingParams extends JSONObject {
    /**
     * Returns this so calls chain, e.g. new TrackingParams().put("keyword", "dev").put("where",
     * "Rennes"); if put throws, the trace is printed and the pair left out.
     */
    public final TrackingParams put(String name, String value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }
}
