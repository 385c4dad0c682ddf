/*
 * Holds the list-level fields of a job offer and is the base of DetailedOffer, whose parse starts
 * from Offer.parse. Contract and places each have a structured form and a text fallback. parse
 * fills only one of each pair, and getContractName and getPlaceNames pick whichever is set. equals
 * and hashCode use offerId, but getClass must also match, so an Offer and a DetailedOffer with the
 * same id are not equal.
 */
package fr.welvatro.ofe.api.model;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import fr.welvatro.ofe.api.JsonFields;

public class Offer implements Serializable {
	
	public Integer offerId;

	public String title;
	public URL logo;
	public String company;
	public Date date;

	public URL detailUrl;

	private String contractText;
	private ContractType contractType;
	
	private String placesText;
	private List <Place> places;
	
	protected Offer(Integer offerId, String title, URL logo, String company, Date date, URL detailUrl, String contractText, ContractType contractType, String placesText, List <Place> places){
		this.offerId = offerId;
		this.title = title;
		this.logo = logo;
		this.company = company;
		this.date = date;
		this.detailUrl = detailUrl;
		this.contractText = contractText;
		this.contractType = contractType;
		this.placesText = placesText;
		this.places = places;
	}
	
	/**
	 * The places list and contract type are shared with other by reference, not duplicated.
	 */
	protected Offer(Offer other){
		this.offerId = other.offerId;
		this.title = other.title;
		this.logo = other.logo;
		this.company = other.company;
		this.date = other.date;
		this.detailUrl = other.detailUrl;
		this.contractText = other.contractText;
		this.contractType = other.contractType;
		this.placesText = other.placesText;
		this.places = other.places;
	}

    protected static Offer parse(JSONObject obj){
        Integer offerId = JsonFields.getInteger(obj, "id_annonce");
        String title = JsonFields.getString(obj, "intitule");
        URL logo;
        // A logo or detail URL that is not a valid URL becomes null instead of failing the offer.
        try{
            logo = new URL(JsonFields.getString(obj, "logo"));
        }catch(MalformedURLException e){
            logo = null;
        }
        Date date = JsonFields.getDate(obj, "date");
        String company = JsonFields.getString(obj, "entreprise");
        URL detailUrl;
        try{
            detailUrl = new URL(JsonFields.getString(obj, "url_detail"));
        }catch(MalformedURLException e){
            detailUrl = null;
        }
        // The contract text is read only when type_contrat is missing or not an object, so parse
        // never sets both.
        ContractType contractType = ContractType.parse(obj.optJSONObject("type_contrat"));
        String contractText = null;
        if(contractType==null)
        	contractText = JsonFields.getString(obj, "contrat");
        // Place.parseList returns null only when lieux is not an array, and only then is lieux
        // read again as a string. An empty array gives an empty list and no text.
        List <Place>places = Place.parseList(obj.optJSONArray("lieux"));
        String placesText = null;
        if(places==null)
        	placesText = JsonFields.getString(obj, "lieux");
        return new Offer(offerId, title, logo, company, date, detailUrl, contractText, contractType, placesText, places);
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((offerId == null) ? 0 : offerId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Offer other = (Offer) obj;
        if (offerId == null) {
            if (other.offerId != null)
                return false;
        } else if (!offerId.equals(other.offerId))
            return false;
        return true;
    }

	/**
	 * With places labelled Paris and Lyon the result is "Paris, Lyon". An empty list gives ""
	 * rather than placesText, and a null label is appended as "null".
	 */
	public final String getPlaceNames() {
		if(places!=null){
			Iterator<Place> iter = places.iterator();
			StringBuilder buffer = new StringBuilder();
			while(iter.hasNext()){
                if(buffer.length()>0)
					buffer.append(", ");
				buffer.append(iter.next().getLabel());
			}
			return buffer.toString();
		}else{
            return placesText;
		}
	}
	
	public final String getContractName(){
        return contractType!=null ? contractType.getLabel() : contractText;
	}
}
