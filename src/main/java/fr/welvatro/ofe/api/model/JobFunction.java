/*
 * Represents a job function with an id, a parent id and a label. It is built either from JSON by
 * parse and parseList, or from parallel column and value arrays by parseColumns. Identity rests on
 * functionId alone, because equals and hashCode ignore parent and label. toString returns the
 * label for display.
 */
package fr.welvatro.ofe.api.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import fr.welvatro.ofe.api.JsonFields;

public final class JobFunction implements Serializable {
    private final Integer functionId;
    private final Integer parentId;
    private final String label;

    public final Integer getFunctionId(){
    	return functionId;
    }
    public final Integer getParentId(){
    	return parentId;
    }
    public final String getLabel(){
    	return label;
    }
    
    private JobFunction(Integer functionId, Integer parentId, String label){
    	this.functionId = functionId;
    	this.parentId = parentId;
    	this.label = label;
    }

    public static JobFunction parse(JSONObject obj){
        if(obj==null){
            return null;
        }
        Integer functionId = JsonFields.getInteger(obj, "id_fonction");
        Integer parentId = JsonFields.getInteger(obj, "id_parent");
        String label = JsonFields.getString(obj, "libelle");
        return new JobFunction(functionId, parentId, label);
    }
    
    /**
     * cols and values are read at the same index, so values must be at least as long as cols.
     * FON_id and FON_idFON are parsed as ints, and a non-numeric value is swallowed, leaving that
     * id as it was. FON_libelle is copied as is, and other column names are ignored. For cols
     * [FON_id, FON_libelle] and values ["12", "Sales"], the result has id 12, a null parent and
     * label Sales.
     */
    public static JobFunction parseColumns(String[]cols, String[] values){
    	Integer functionId = null;
    	Integer parentId = null;
        String label = null;
        for(int i=0; i<cols.length; i++){
        	try{
        		String key = cols[i];
        		if(key.equals("FON_id"))
        			functionId = Integer.parseInt(values[i]);
        		if(key.equals("FON_idFON"))
        			parentId = Integer.parseInt(values[i]);
        		if(key.equals("FON_libelle"))
        			label = values[i];
        	}catch(NumberFormatException e){}
        }
        return new JobFunction(functionId, parentId, label);
    }

    /**
     * A null array gives null; entries that are not JSON objects are skipped.
     */
    public static List<JobFunction> parseList(JSONArray array){
        if(array==null)
            return null;

        List<JobFunction> result = new ArrayList<JobFunction>();
        for(int i=0; i<array.length(); i++){
            JobFunction a = JobFunction.parse(array.optJSONObject(i));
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
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((functionId == null) ? 0 : functionId.hashCode());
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
		JobFunction other = (JobFunction) obj;
		if (functionId == null) {
			if (other.functionId != null)
				return false;
		} else if (!functionId.equals(other.functionId))
			return false;
		return true;
	}
}
