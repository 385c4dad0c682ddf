/*
 * Criteria of a job search as stored with its id, title, alert and notification flags and an
 * optional result count. parseList builds the list from JSON, and the constructors build one
 * locally. When no title is supplied, buildTitle joins the non-empty labels of the keywords,
 * place, function, first contract type and first education level. Titles built or defaulted here
 * read string resources through OfeApplication.getContext(), so that context must be available.
 * Only id can be changed after construction, and equality and hashing depend on id alone.
 */
package fr.welvatro.ofe.api.model;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.OfeApplication;
import fr.welvatro.ofe.api.JsonFields;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SavedSearch implements Serializable {
    /**
     * Flags and numbers are boxed, so null survives as a distinct value; constructors leave any
     * criterion they do not receive as null.
     */
    private Integer id;
    private String title;
    private Boolean alert;
    private Boolean notification;

    private String keywords;
    private Place location;
    private JobFunction function;
    private Integer domainId;
    private List<ContractType> contractTypes;
    private List<EducationLevel> educationLevels;
    private Boolean accessible;
    private Boolean mobileAbroad;
    private Boolean youngGraduate;
    private Boolean sustainableDev;
    private Integer count;


    /**
     * Title comes from the search_last_offers resource rather than buildTitle. notification is
     * true, and every criterion and id is null.
     */
    public SavedSearch() {
        title = OfeApplication.getContext().getString(R.string.search_last_offers);
        id = null;
        alert = null;
        notification = true;

        keywords = null;
        location = null;
        function = null;
        domainId = null;
        contractTypes = null;
        educationLevels = null;
        accessible = null;
        mobileAbroad = null;
        youngGraduate = null;
        sustainableDev = null;
        count = null;
    }

    /**
     * All criteria are assigned before the title on purpose, because buildTitle reads keywords,
     * location, function, contractTypes and educationLevels. Building the title earlier would see
     * only nulls and always fall back to search_all_title.
     */
    public SavedSearch(Integer id, String title, Boolean alert, Boolean notification, String keywords,
                       Place location, JobFunction function, Integer domainId, List<ContractType> contractTypes,
                       List<EducationLevel> educationLevels, Boolean accessible, Boolean mobileAbroad,
                       Boolean youngGraduate, Boolean sustainableDev, Integer count) {
        this.id = id;
        this.alert = alert;
        this.notification = notification;

        this.keywords = keywords;
        this.location = location;
        this.function = function;
        this.domainId = domainId;
        this.contractTypes = contractTypes;
        this.educationLevels = educationLevels;
        this.accessible = accessible;
        this.mobileAbroad = mobileAbroad;
        this.youngGraduate = youngGraduate;
        this.sustainableDev = sustainableDev;
        this.count = count;

        if (title != null) {
            this.title = title;
        } else {
            this.title = buildTitle();
        }
    }

    /**
     * Only keywords and place are set, so the generated title comes from those two; keywords
     * "chef" with a place labelled "Rennes" gives "chef, Rennes". count stays null.
     */
    public SavedSearch(String keywords, Place location) {
        this.id = null;
        this.alert = null;
        this.notification = true;

        this.keywords = keywords;
        this.location = location;
        this.function = null;
        this.domainId = null;
        this.contractTypes = null;
        this.educationLevels = null;
        this.accessible = null;
        this.mobileAbroad = null;
        this.youngGraduate = null;
        this.sustainableDev = null;

        this.title = buildTitle();
    }

    /**
     * Every other field keeps the Java default of null, title and notification included, and no
     * resource is read. Because equals compares only id, this instance equals any fully built
     * search with the same id.
     */
    public SavedSearch(Integer id) {
        this.id = id;
    }


    public final Integer getId() { return id; }
    public final String getTitle() { return title; }
    public final Boolean getAlert() { return alert; }
    public final Boolean getNotification() { return notification; }

    public final String getKeywords() { return keywords; }
    public final Place getLocation() { return location; }
    public final JobFunction getFunction() { return function; }
    public final Integer getDomainId() { return domainId; }
    public final List<ContractType> getContractTypes() { return contractTypes; }
    public final List<EducationLevel> getEducationLevels() { return educationLevels; }
    public final Boolean getAccessible() { return accessible; }
    public final Boolean getMobileAbroad() { return mobileAbroad; }
    public final Boolean getYoungGraduate() { return youngGraduate; }
    public final Boolean getSustainableDev() { return sustainableDev; }

    public final void setId(Integer id) { this.id = id; }
    /**
     * Returns null for both a null list and an empty list; firstEducationLevel below follows the
     * same rule.
     */
    public final ContractType firstContractType() { return (contractTypes != null && contractTypes.size() > 0 ? contractTypes.get(0) : null); }
    public final EducationLevel firstEducationLevel() { return (educationLevels != null && educationLevels.size() > 0 ? educationLevels.get(0) : null); }
    public final Integer getCount() { return count; }


    /**
     * A null array gives null. Unlike the opt-based parsers, getJSONObject throws JSONException on
     * a slot that is not an object, and the exception reaches the caller. A missing "type_contrat"
     * or "niveau_etudes" key makes optJSONArray return null, so that list is passed as null. A
     * null "libelle" makes the constructor build the title from the parsed criteria.
     */
    public static List<SavedSearch> parseList(JSONArray array) throws JSONException {
        if (array != null) {
            List<SavedSearch> list = new ArrayList<SavedSearch>();

            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);

                list.add(new SavedSearch(JsonFields.getInteger(o, "id_recherche"), JsonFields.getString(o, "libelle"), JsonFields.getBoolean(o, "alerte"),
                                         JsonFields.getBoolean(o, "notification"), JsonFields.getString(o, "mot_cle"),
                                         Place.parse(o.optJSONObject("lieu")), JobFunction.parse(o.optJSONObject("fonction")),
                                         JsonFields.getInteger(o, "id_domaine"), ContractType.parseList(o.optJSONArray("type_contrat")),
                                         EducationLevel.parseList(o.optJSONArray("niveau_etudes")), JsonFields.getBoolean(o, "accessible_handicapes"),
                                         JsonFields.getBoolean(o, "mobile_etranger"), JsonFields.getBoolean(o, "jeune_diplome"),
                                         JsonFields.getBoolean(o, "developpement_durable"), JsonFields.getInteger(o, "nb_annonces")));
            }

            return list;
        } else {
            return null;
        }
    }


    /**
     * The builder stays null until the first non-empty part is appended, and each later part is
     * prefixed with ", ". A null builder at the end therefore means nothing matched.
     * StringUtils.isEmpty rejects only null and "", so keywords of " " still count. With empty
     * keywords, a place labelled "Nantes" and contract types [CDI, CDD], the title is "Nantes,
     * CDI".
     */
    private String buildTitle() {
        StringBuilder builder = null;
        if (!StringUtils.isEmpty(keywords)) {
            builder = new StringBuilder();
            builder.append(keywords);
        }
        if (location != null && !StringUtils.isEmpty(location.getLabel())) {
            if (builder == null) {
                builder = new StringBuilder();
            } else {
                builder.append(", ");
            }
            builder.append(location.getLabel());
        }
        if (function != null && !StringUtils.isEmpty(function.getLabel())) {
            if (builder == null) {
                builder = new StringBuilder();
            } else {
                builder.append(", ");
            }
            builder.append(function.getLabel());
        }
        // Only the first contract type's label is used, so later entries never reach the title;
        // the same holds for education levels below.
        if (contractTypes != null && contractTypes.size() > 0 && !StringUtils.isEmpty(contractTypes.get(0).getLabel())) {
            if (builder == null) {
                builder = new StringBuilder();
            } else {
                builder.append(", ");
            }
            builder.append(contractTypes.get(0).getLabel());
        }
        if (educationLevels != null && educationLevels.size() > 0 && !StringUtils.isEmpty(educationLevels.get(0).getLabel())) {
            if (builder == null) {
                builder = new StringBuilder();
            } else {
                builder.append(", ");
            }
            builder.append(educationLevels.get(0).getLabel());
        }
        // When no criterion has a label, the title is the search_all_title resource string.
        return (builder != null ? builder.toString() : OfeApplication.getContext().getString(R.string.search_all_title));
    }

    /**
     * Hash of id alone, keeping it consistent with equals; a null id gives 31.
     */
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
        return result;
    }

    /**
     * Two searches with null ids are equal whatever their criteria, so two instances from the
     * no-argument constructor compare equal.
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
            SavedSearch other = (SavedSearch) obj;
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
