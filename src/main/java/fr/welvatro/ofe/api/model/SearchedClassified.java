package fr.welvatro.ofe.api.model;

import android.util.Log;

import fr.welvatro.ofe.api.JsonFields;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An offer plus the teaser text returned by the search.
 */
public final class SearchedClassified extends Offer {
    private String teaser;


    private SearchedClassified(Offer baseOffer, String teaser) {
        super(baseOffer);

        this.teaser = teaser;
    }

    /**
     * Only the id is set, and the teaser stays null.
     */
    public SearchedClassified(int id) {
        super(id, null, null, null, null, null, null, null, null, null);
    }


    /**
     * The array must not be null. An element that fails JSON access is logged and
     * skipped, so the result can be shorter than the array but is never null.
     */
    public static List<SearchedClassified> parseList(JSONArray array) {
        List<SearchedClassified> list = new ArrayList<SearchedClassified>();

        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject o = array.getJSONObject(i);
                Offer offer = Offer.parse(o);
                String teaser = JsonFields.getString(o, "teaser");

                list.add(new SearchedClassified(offer, teaser));
            } catch (JSONException e) {
                Log.w("WsSearchedClassified", e.getMessage());
            }
        }

        return list;
    }
}
