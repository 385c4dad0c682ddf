/*
 * Immutable id and label pair for an education level. It is built from JSON through parse and
 * parseList, or from a two-element string array through fromStrings. joinIds flattens a list back
 * to a comma-separated id string. Equality and hashing use only id, and toString returns the
 * label.
 */
package fr.welvatro.ofe.api.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import fr.welvatro.ofe.api.JsonFields;

import org.json.JSONArray;
import org.json.JSONObject;

public final class EducationLevel implements Serializable {
    private final Integer id;
    private final String label;

    private EducationLevel(Integer id, String label) {
        super();

        this.id = id;
        this.label = label;
    }

    /**
     * A null object gives null, which parseList relies on to skip slots that are not JSON objects.
     */
    public static EducationLevel parse(JSONObject o) {
        return (o == null ? null :
                new EducationLevel(JsonFields.getInteger(o, "id_niveau_etudes"), JsonFields.getString(o, "libelle")));
    }

    /**
     * A null array gives null, not an empty list. Each slot goes through parse, and a null result
     * is not added, so the list can be shorter than the array.
     */
    public static List<EducationLevel> parseList(JSONArray array) {
        if (array != null) {
            List<EducationLevel> list = new ArrayList<EducationLevel>();

            for (int i = 0; i < array.length(); i++) {
                EducationLevel element = parse(array.optJSONObject(i));

                if (element != null) {
                    list.add(element);
                }
            }

            return list;
        } else {
            return null;
        }
    }

    public final Integer getId() { return this.id; }
    public final String getLabel() { return this.label; }

    @Override
    public final String toString() {
        return this.label;
    }

    /**
     * The list must not be null, since size() is called on it directly. Ids 3, 7 and 12 give
     * "3,7,12", and an empty list gives "". A null id is appended by StringBuilder as the text
     * "null".
     */
    public static String joinIds(List<EducationLevel> list) {
        StringBuilder builder = new StringBuilder();

        if (list.size() > 0) {
            builder.append(list.get(0).id);

            for (int i = 1; i < list.size(); i++) {
                builder.append(",").append(list.get(i).id);
            }
        }

        return builder.toString();
    }

    /**
     * t must have at least two elements, and t[0] must be a decimal integer or Integer.valueOf
     * throws NumberFormatException. Extra elements are ignored, so {"4", "Bac"} gives id 4 with
     * label "Bac".
     */
    public static EducationLevel fromStrings(String[] t) {
        return new EducationLevel(Integer.valueOf(t[0]), t[1]);
    }

    /**
     * Hash of id alone, so it agrees with equals: a null id gives 31, and id 2 gives 33.
     */
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (getClass() != obj.getClass()) {
            return false;
        } else {
            EducationLevel other = (EducationLevel) obj;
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
}
