/*
 * Represents a contract type read from JSON or rebuilt from a string pair. toString gives the
 * label for display, and joinIds turns a list into a comma-separated id string. Identity is the id
 * alone, because equals and hashCode ignore the label. Two entries with the same id but different
 * labels therefore count as equal in sets and lookups.
 */
package fr.welvatro.ofe.api.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import fr.welvatro.ofe.api.JsonFields;

public final class ContractType implements Serializable {
    private final Integer typeId;
    private final String label;
    
    public final Integer getTypeId(){
    	return typeId;
    }
    public final String getLabel(){
    	return label;
    }
    private ContractType(Integer typeId, String label){
    	this.typeId = typeId;
    	this.label = label;
    }
    
    public static ContractType parse(JSONObject obj){
        if(obj==null){
            return null;
        }
        Integer typeId = JsonFields.getInteger(obj, "id_type_contrat");
        String label = JsonFields.getString(obj, "libelle");
        return new ContractType(typeId, label);
    }

    /**
     * A null array gives null; entries that are not JSON objects are skipped.
     */
    public static List<ContractType> parseList(JSONArray array){
        if(array==null)
            return null;

        List<ContractType> result = new ArrayList<ContractType>();
        for(int i=0; i<array.length(); i++){
            ContractType a = ContractType.parse(array.optJSONObject(i));
            if(a!=null){
                result.add(a);
            }
        }
        return result;
    }
    
    @Override
    public final String toString(){
    	return label;
    }
    
    /**
     * For ids 1, 4 and 7 the result is "1,4,7", and an empty list gives "". A null typeId is
     * written as "null", and a null list throws NullPointerException.
     */
    public static String joinIds(List <ContractType> types){
    	StringBuilder result = new StringBuilder();
    	if(types.size()>0){
	    	result.append(types.get(0).typeId);
	    	for(int i=1; i<types.size(); i++){
	    		result.append(",");
	    		result.append(types.get(i).typeId);
	    	}
    	}
    	return result.toString();
    }
    /**
     * parts[0] must parse as an int and parts[1] becomes the label. A non-number throws
     * NumberFormatException, and fewer than two parts throws ArrayIndexOutOfBoundsException.
     */
    public static ContractType fromStrings(String[] parts) {
		return new ContractType(Integer.valueOf(parts[0]), parts[1]);
	}
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((typeId == null) ? 0 : typeId.hashCode());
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
		ContractType other = (ContractType) obj;
		if (typeId == null) {
			if (other.typeId != null)
				return false;
		} else if (!typeId.equals(other.typeId))
			return false;
		return true;
	}
}
