/*
 * Extends the list-level Offer with the full detail of one job offer read from JSON. parse first
 * builds the base Offer from the same object. It then reads the extra fields and the nested
 * contact, functions, education level and experience, and hands everything to the private
 * constructor. The fields applicationType, applicable and selection drive the status methods, and
 * setApplicationType and setSelection can change them after parsing.
 */
package fr.welvatro.ofe.api.model;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fr.welvatro.ofe.api.JsonFields;
import org.apache.commons.lang3.StringUtils;

public final class DetailedOffer extends Offer {

    public Integer state;
    public Integer domain;

    public Date startDate;
    public Date endDate;
    
    public String reference;

    public Integer positions;

    public String companyDescription;
    public String profile;
    public String minSalary;
    public String maxSalary;

    /**
     * The raw server type, read only through getApplicationStatus, where null and 0 take special
     * paths.
     */
    private Integer applicationType;
    public URL applicationUrl;
    
    public Contact contact;
    public List <JobFunction> functions;

    public Boolean disabledAccessible;
    public Boolean abroadMobile;
    public Boolean youngGraduate;
    public Boolean sustainable;
    
    public EducationLevel educationLevel;
    public Experience experience;
    
    /**
     * Either flag may be null when the JSON lacks it; the status methods treat null like false.
     */
    private Boolean selection;
    private Boolean applicable;
    
    private String description;

    private DetailedOffer(Offer offer, Integer state, Integer domain, Date startDate, Date endDate, String reference, Integer positions,
            String companyDescription, String profile, String minSalary, String maxSalary, Integer applicationType, URL applicationUrl,
            Contact contact, List<JobFunction> functions, Boolean disabledAccessible, Boolean abroadMobile,
            Boolean youngGraduate, Boolean sustainable, EducationLevel educationLevel, Experience experience,
            Boolean selection, Boolean applicable, String description) {
        super(offer);

        this.state = state;
        this.domain = domain;
        this.startDate = startDate;
        this.endDate = endDate;
        this.reference = reference;
        this.positions = positions;
        this.companyDescription = companyDescription;
        this.profile = profile;
        this.minSalary = minSalary;
        this.maxSalary = maxSalary;
        this.applicationType = applicationType;
        this.applicationUrl = applicationUrl;
        this.contact = contact;
        this.functions = functions;
        this.disabledAccessible = disabledAccessible;
        this.abroadMobile = abroadMobile;
        this.youngGraduate = youngGraduate;
        this.sustainable = sustainable;
        this.educationLevel = educationLevel;
        this.experience = experience;
        this.selection = selection;
        this.applicable = applicable;
        this.description = description;
    }

    /**
     * Copies only the base Offer fields; every detail field stays null.
     */
    public DetailedOffer(Offer other){
        super(other);
    }

    /**
     * obj must not be null: unlike the other model parse methods there is no null check, and
     * obj.optJSONObject is called directly below.
     */
    public static DetailedOffer parse(JSONObject obj){
        // Base offer
        Offer offer = Offer.parse(obj);
        // Extended
        Integer state = JsonFields.getInteger(obj, "etat");
        Integer domain = JsonFields.getInteger(obj, "domaine");
        Date startDate = JsonFields.getDate(obj, "date_debut_affichage");
        Date endDate = JsonFields.getDate(obj, "date_fin_affichage");
        String reference = JsonFields.getString(obj, "reference");
        Integer positions = JsonFields.getInteger(obj, "nb_postes");
        String companyDesc = JsonFields.getString(obj, "description_entreprise");
        String profile = JsonFields.getString(obj, "profil");
        String  minSalary = JsonFields.getString(obj, "salaire_min");
        String  maxSalary = JsonFields.getString(obj, "salaire_max");
        Integer applicationType = JsonFields.getInteger(obj, "type_candidature");
        URL applicationUrl = JsonFields.getUrl(obj, "url_candidature");
        Boolean disabledAccessible = JsonFields.getBoolean(obj, "accessible_handicapes");
        Boolean abroadMobile = JsonFields.getBoolean(obj,"mobile_etranger");
        Boolean youngGraduate = JsonFields.getBoolean(obj,"jeune_diplome");
        Boolean sustainable = JsonFields.getBoolean(obj,"developpement_durable");
        Boolean selection = JsonFields.getBoolean(obj,"selection");
        Boolean applicable = JsonFields.getBoolean(obj,"candidature");
        
        String description = JsonFields.getString(obj,"description");
        JSONObject contactObj = obj.optJSONObject("contact");
        Contact contact;
        // A missing or non-object contact leaves contact null, and getApplicationStatus then keeps
        // type 0 at 2.
        if(contactObj==null){
            contact = null;
        }else{
        	String companyName = JsonFields.getString(contactObj, "raison_sociale");
        	String address1 = JsonFields.getString(contactObj, "adresse1");
        	String address2 = JsonFields.getString(contactObj, "adresse2");
        	String address3 = JsonFields.getString(contactObj, "adresse3");
        	String phone1 = JsonFields.getString(contactObj, "telephone1");
        	String phone2 = JsonFields.getString(contactObj, "telephone2");
        	String fax = JsonFields.getString(contactObj, "fax");
        	// Place.parse returns null when lieu is absent, so contact.place may be null.
        	Place place = Place.parse(contactObj.optJSONObject("lieu"));
        	contact = new Contact(companyName, address1, address2, address3, phone1, phone2, fax, place);
        }
        // JobFunction.parseList returns null when fonctions is missing or not an array, so
        // functions can be null rather than empty.
        List <JobFunction> functions = JobFunction.parseList(obj.optJSONArray("fonctions"));
        EducationLevel educationLevel = EducationLevel.parse(obj.optJSONObject("niveau_etudes"));
        Experience experience = Experience.parse(obj.optJSONObject("experience_professionnelle"));
        
        return new DetailedOffer(offer, state, domain, startDate, endDate, reference, positions, companyDesc, profile, minSalary, maxSalary, applicationType, applicationUrl, contact, functions, disabledAccessible, abroadMobile, youngGraduate, sustainable, educationLevel, experience, selection, applicable, description);
    }

    /**
     * Unlike the other parseList methods, array must not be null and every element must be a JSON
     * object. getJSONObject throws JSONException on the first bad entry, which aborts the whole
     * list.
     */
    public static List<DetailedOffer> parseList(JSONArray array) throws JSONException{
        List<DetailedOffer> result = new ArrayList<DetailedOffer>();
        for(int i=0; i<array.length(); i++){
            DetailedOffer a = DetailedOffer.parse(array.getJSONObject(i));
            result.add(a);
        }
        return result;
    }
    
    public final String getDescription(){
    	return description;
    }

    /**
     * A null applicationType gives 2, and any nonzero type is returned as is. For type 0 the
     * result is 3 when StringUtils.isEmpty is false for phone1. Otherwise it is 4 when it is false for the
     * company name or any address line, or when the place has type "COM ACTUELLE" with a postal
     * code or label. Type 0 without a contact stays 2.
     */
    public final int getApplicationStatus(){
        // 2 is the default. It also covers type 0 when the contact gives neither a phone nor an
        // address.
        int techType = 2;
        if(applicationType!=null){
        	if(applicationType==0){
        		if(this.contact!=null){
        			// The phone check comes first, so with phone1 "0102" and address1 also set the
        			// result is 3, not 4.
        			if(!StringUtils.isEmpty(contact.phone1)){
        				techType = 3;
        			} else if (!StringUtils.isEmpty(contact.companyName)
        					|| !StringUtils.isEmpty(contact.address1)
        					|| !StringUtils.isEmpty(contact.address2)
        					|| !StringUtils.isEmpty(contact.address3)
        					|| (contact.place!=null&&contact.place.getType().equals("COM ACTUELLE")&&(contact.place.getPostalCode()!=null||contact.place.getLabel()!=null))){
        				techType = 4;
        			} 
        		}
        	} else techType = applicationType;
        }
        return techType;
    }
    /**
     * True only when getCandidatureStatus is -1 and selection is true. An offer that can be
     * applied to is therefore never reported as selected.
     */
    public final boolean isSelected(){
    	return -1==getCandidatureStatus()&&selection!=null&&selection;
    }
    /**
     * Takes effect in isSelected only while the candidature status is -1.
     */
    public final void setSelection(boolean selected){
    	this.selection = selected;
    }
    /**
     * -1 means applicable is null or false; otherwise the result comes from getApplicationStatus.
     * For example, applicable true with type 0 and phone1 set gives 3.
     */
    public final int getCandidatureStatus() {
    	return applicable!=null&&applicable ? getApplicationStatus() : -1;
	}
    /**
     * -1 is ignored, matching the not-applicable value of getCandidatureStatus. Any other value,
     * for example 3, sets applicable and stores 3, so getCandidatureStatus returns 3 and
     * isSelected turns false.
     */
    public final void setApplicationType(int techType){
    	if(-1!=techType){
    		this.applicable = true;
    		this.applicationType = techType;
    	}
    }
}
