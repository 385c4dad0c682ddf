/*
 * Holds one banner entry read from a JSON response. parseList walks an array, and parse reads
 * location, image URL, link and campaign through JsonFields. Because the constructor is private,
 * banners are only created by these parse methods.
 */
package fr.welvatro.ofe.api.model;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import fr.welvatro.ofe.api.JsonFields;

public final class Banner implements Serializable {
	private String location;
	private URL image;
	private String link;
	private String campaign;

    private Banner(String location, URL image, String link, String campaign) {
        this.location = location;
        this.image = image;
        this.link = link;
        this.campaign = campaign;
    }

    public final URL getImage(){
        return image;
    }
    public final String getLink(){
        return this.link;
    }
    public final String getCampaign(){
        return campaign;
    }

    private static Banner parse(JSONObject obj){
        if(obj==null){
            return null;
        }
        String location = JsonFields.getString(obj, "emplacement");
        URL image;
        // A value that is not a valid URL leaves image null instead of dropping the banner. The
        // link is kept as a plain string and is never checked.
        try{
            image = new URL(JsonFields.getString(obj, "image"));
        }catch(MalformedURLException e){
            image = null;
        }
        String link = JsonFields.getString(obj, "lien");
        String campaign = JsonFields.getString(obj, "campagne");
        return new Banner(location, image, link, campaign);
    }
    /**
     * A null array gives null, not an empty list. optJSONObject returns null for non-object
     * entries and these are skipped, so [obj, 5, obj] yields two banners.
     */
    public static List<Banner> parseList(JSONArray array){
        if(array==null)
            return null;
        
        List<Banner> result = new ArrayList<Banner>();
        for(int i=0; i<array.length(); i++){
            Banner a = Banner.parse(array.optJSONObject(i));
            if(a!=null){
                result.add(a);
            }
        }
        return result;
    }
}
