/*
 * Immutable summary of a CV, built either from a JSON array by parseList or holding only a label
 * through ofLabel. Nothing changes after construction. toString returns the label. Equality and
 * hashing look only at id, so every instance with a null id, including every one from ofLabel, is
 * equal to every other.
 */
package fr.welvatro.ofe.api.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import fr.welvatro.ofe.api.JsonFields;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CvSummary implements Serializable {
    private final Integer id;
    private final String label;
    private final String path;
    private final Date creationDate;
    private final Date updateDate;
    private final Integer state;

    private final String location;
    private final String availability;
    private final String contractType;


    /**
     * Private, so instances come only from ofLabel and parseList.
     */
    private CvSummary(Integer id, String label, String path, Date creationDate, Date updateDate,
                      Integer state, String location, String availability, String contractType) {
        super();

        this.id = id;
        this.label = label;
        this.path = path;
        this.creationDate = creationDate;
        this.updateDate = updateDate;
        this.state = state;

        this.location = location;
        this.availability = availability;
        this.contractType = contractType;
    }

    /**
     * Every field except label stays null, id included, so the result hashes to 31 and equals any
     * other instance whose id is null.
     */
    public static CvSummary ofLabel(String label) {
        return new CvSummary(null, label, null, null, null, null, null, null, null);
    }

    /**
     * Returns null rather than an empty list for a null array. A slot that is not a JSON object
     * makes optJSONObject return null and is dropped, so [{...}, "x", {...}] gives two elements.
     * Other than that, list order follows array order.
     */
    public static List<CvSummary> parseList(JSONArray array) {
        if (array != null) {
            List<CvSummary> list = new ArrayList<CvSummary>();

            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);

                // Maps the JSON keys onto the constructor in parameter order; location,
                // availability and contract type are read here but have no getter in this class.
                CvSummary element = (o == null ? null :
                        new CvSummary(JsonFields.getInteger(o, "id_cv"),
                                JsonFields.getString(o, "libelle"), JsonFields.getString(o, "chemin"),
                                JsonFields.getDate(o, "date_creation"), JsonFields.getDate(o, "date_maj"),
                                JsonFields.getInteger(o, "etat_cvtheque"),
                                JsonFields.getString(o, "localisation"), JsonFields.getString(o, "disponibilite"),
                                JsonFields.getString(o, "type_contrat")));
                if (element != null) {
                    list.add(element);
                }
            }

            return list;
        } else {
            return null;
        }
    }

    @Override
    public final String toString() {
        return this.label;
    }

    /**
     * Uses only id, matching equals: id 5 gives 31 * 1 + 5 = 36, and a null id gives 31.
     */
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
        return result;
    }

    /**
     * The class is final, so the getClass check matches only CvSummary. Labels and dates are
     * ignored, so two objects with the same id but different labels are equal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (getClass() != obj.getClass()) {
            return false;
        } else {
            CvSummary other = (CvSummary) obj;
            if (this.id == null) {
                if (other.id != null) {
                    return false;
                }
            } else if (!this.id.equals(other.id)) {
                return false;
            }
            return true;
        }
    }

    public final Integer getId() { return this.id; }
    public final String getLabel() { return this.label; }
}
