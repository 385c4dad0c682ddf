/*
 * Holds the professional-experience entry of a detailed offer: an id and a label read by parse. A
 * null object gives null, so a missing or non-object key leaves DetailedOffer.experience null.
 */
package fr.welvatro.ofe.api.model;

import java.io.Serializable;

import org.json.JSONObject;

import fr.welvatro.ofe.api.JsonFields;

public final class Experience implements Serializable {
	public Integer experienceId;
	public String label;
	
	private Experience(Integer experienceId, String label){
		this.experienceId = experienceId;
		this.label = label;
	}
	public static Experience parse(JSONObject obj){
		if(obj==null)
			return null;
		Integer id = JsonFields.getInteger(obj, "id_experience_professionnelle");
		String libelle = JsonFields.getString(obj, "libelle");
		return new Experience(id,libelle);
	}
}
