/*
 * Represents a location with ids, type, label, postal code and coordinates, parsed from a single
 * JSON object or from an array. Identity in equals and hashCode is placeId alone, and toString
 * gives the label. DetailedOffer checks type, postal code and label to decide whether a contact
 * place counts as an address.
 */
package fr.welvatro.ofe.api.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import fr.welvatro.ofe.api.JsonFields;

public final class Place implements Serializable {
    private Integer placeId;
    private Integer parentId;

    private String type;
    private String label;
    private String postalCode;

    private double latitude;
    private double longitude;
    
    private Place(Integer placeId, Integer parentId, String type, String label, String postalCode, double latitude, double longitude){
        this.placeId = placeId;
        this.parentId = parentId;
        this.type = type;
        this.label = label;
        this.postalCode = postalCode;
        this.latitude = latitude;
        this.longitude = longitude;
    }


    public static Place parse(JSONObject obj){
        if(obj==null){
            return null;
        }
        Integer placeId = JsonFields.getInteger(obj, "id_lieu");
        Integer parentId = JsonFields.getInteger(obj, "id_parent");
        String type = JsonFields.getString(obj, "type");
        String label = JsonFields.getString(obj, "libelle");
        String postalCode = JsonFields.getString(obj, "code_postal");
        // optDouble returns NaN when a coordinate is missing or not a number, so callers must test
        // with Double.isNaN before using it.
        double latitude = obj.optDouble("latitude");
        double longitude = obj.optDouble("longitude");
        return new Place(placeId, parentId, type, label, postalCode, latitude, longitude);
    }
    
    /**
     * A null array gives null rather than an empty list, and Offer.parse relies on that to fall
     * back to the lieux string. Entries that are not JSON objects are skipped.
     */
    public static List<Place> parseList(JSONArray array){
        if(array==null)
            return null;

        List<Place> result = new ArrayList<Place>();
        for(int i=0; i<array.length(); i++){
            Place a = Place.parse(array.optJSONObject(i));
            if(a!=null){
                result.add(a);
            }
        }
        return result;
    }
    
    public final Integer getPlaceId() {
        return placeId;
    }
    public final String getType(){
        return type;
    }
    public final String getLabel(){
        return label;
    }
    public final String getPostalCode(){
        return postalCode;
    }
    
    @Override
    public final String toString(){
    	return label;
    }
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((placeId == null) ? 0 : placeId.hashCode());
		return result;
	}
	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Place other = (Place) obj;
		if (placeId == null) {
			if (other.placeId != null)
				return false;
		} else if (!placeId.equals(other.placeId))
			return false;
		return true;
	}
}
