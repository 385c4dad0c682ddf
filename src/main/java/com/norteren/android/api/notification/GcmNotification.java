/*
 * Wraps a push message's Intent extras as a notification model. Six fixed keys are copied into a
 * params map and read back through typed getters. Every extra whose key starts with extra is
 * collected, with the prefix removed, into a separate map. GCMIntentService builds one of these
 * per message and uses its hashCode as the notification id.
 */
package com.norteren.android.api.notification;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class GcmNotification {

	private static final String URL = "url";
	private static final String APP_ID = "appid";
	private static final String TITLE = "title";
	private static final String DESCRIPTION = "desc";
	private static final String XWOKUPID = "x-norteren-id";
	private static final String SOUND = "sound";
	private Map params = new HashMap();
	private Map extraParams = new HashMap();
	
	public GcmNotification(Intent intent) {
		
		Bundle extras = intent.getExtras();
		// Each fixed key is cast to String, so a present non-String value throws
		// ClassCastException; an absent key stores null.
		setParam(URL, (String)extras.get(URL));
		setParam(SOUND, (String)extras.get(SOUND));
		setParam(APP_ID,(String)extras.get(APP_ID));
		
		setParam(TITLE, (String)extras.get(TITLE));
		setParam(DESCRIPTION, (String)extras.get(DESCRIPTION));
		setParam(XWOKUPID, (String)extras.get(XWOKUPID));

		Set<String> keySet = extras.keySet();
		for (String key : keySet) {
			if(key.startsWith("extra")) {
				// The five-letter prefix is cut off, so extraColor becomes Color; values come from
				// getStringExtra, which gives null for non-String values.
				extraParams.put(key.substring(5),intent.getStringExtra(key));
			}
		}
	}
	
	public void setParam(String key, String value){
		params.put(key, value);
	}
	
	public String getParam(String key){
		return (String) params.get(key);
	}
	
	public void setTitle(String title){
		params.put(TITLE, title);
	}
	
	public String getTitle(){
		return (String) params.get(TITLE);
	}
	
	public void setDescription(String description){
		params.put(DESCRIPTION, description);
	}
	
	public String getDescription(){
		return (String) params.get(DESCRIPTION);
	}
	
	public void setUrl(String url){
		setParam(URL, url);
	}
	
	public String getUrl(){
		return getParam(URL);
	}
	
	public void setSound(String sound){
		setParam(SOUND, sound);
	}

	public String getSound(){
		return getParam(SOUND);
	}

	public void setAppId(String appId){
		setParam(APP_ID, appId);
	}
	
	public String getAppId(){
		return getParam(APP_ID);
	}
	
	/**
	 * Returns the live map, so changes made by a caller show up in later reads.
	 */
	public Map getExtraParams(){
		return extraParams;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((getTitle() == null) ? 0 : getTitle().hashCode());
		result = prime * result + ((getDescription() == null) ? 0 : getDescription().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		
		// Starts as true, and each title or description mismatch sets it false; a null field
		// equals only a null field.
		boolean	result =  true;
		
		if (this == obj){
			result =  true;
		}
		else if (obj == null){
			result =  false;
		}
		else if (getClass() != obj.getClass()){
			result =  false;
		}
		else{
			GcmNotification other = (GcmNotification) obj;
			if (getDescription() == null) {
				if (other.getDescription() != null){
					result =  false;
				}
			} 
			else if (!getDescription().equals(other.getDescription())){
				result =  false;
			}
			if (getTitle() == null) {
				if (other.getTitle() != null){
					result =  false;
				}
			} 
			else if (!getTitle().equals(other.getTitle())){
				result =  false;
			}
		}
		return result;
		
	}
}
