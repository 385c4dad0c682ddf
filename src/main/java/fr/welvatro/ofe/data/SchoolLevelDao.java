/*
 * Loads the education levels once per process from a tab-separated file. It reads the copy
 * RemoteDataDownloader saves in app-private storage when there is one, and the bundled asset
 * otherwise. getInstance does the reading under a lock; getSchoolLevels returns the result.
 */
package fr.welvatro.ofe.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import fr.welvatro.ofe.api.model.EducationLevel;

import org.apache.commons.io.IOUtils;

public final class SchoolLevelDao 
{
	private final String TAG = "SearchSchoolLevelDao";
	private final Context context;

	private static volatile SchoolLevelDao instance;
	private static Object LOCK = new Object();
	
	private ArrayList schoolLevels;
	
	private SchoolLevelDao(Context context) {
    	this.context = context;
    }

    /**
     * The context given on the first call is the one kept; later arguments are ignored once the
     * instance exists.
     */
    public static SchoolLevelDao getInstance(Context context) {
    	if (instance == null) {
	    	synchronized (LOCK) {
	    		// Checked again under the lock, because another thread may have finished loading
	    		// while this one was waiting.
	    		if (SchoolLevelDao.instance != null) {
	    			return SchoolLevelDao.instance;
	    		}
		    	// built apart and published once read, so no other thread sees it half-filled
		    	SchoolLevelDao instance = new SchoolLevelDao(context);
	    		InputStream is = null;
	    		try {
	    			try {
	        			is = instance.context.openFileInput("liste_niveaux_etude.csv");
	    			}
	    			catch (FileNotFoundException e) {
	    				Log.w(instance.TAG,"No School Level data stored from server, fall back to local file !");
	    				AssetManager assetManager = instance.context.getAssets();
	    				is = assetManager.open("liste_niveaux_etude.csv");
	    			}
	
	    	        BufferedReader br = new BufferedReader(new InputStreamReader(is));
	    	        String s; 
	    	        instance.schoolLevels = new ArrayList();
	    	        while ((s = br.readLine()) != null) {
	    	        	// Every line, the first included, is split on tabs and turned into one
	    	        	// EducationLevel.
	    	        	instance.schoolLevels.add(EducationLevel.fromStrings(s.split("\t")));
	    	        }
	    		} catch (IOException ioe) {
	    			Log.e(instance.TAG,"School levels parsing failed");
	    			// A failed read still publishes the instance, with a null list, so the file is
	    			// not read again and getSchoolLevels returns null.
	    			instance.schoolLevels = null;
	    		} finally {
	    			IOUtils.closeQuietly(is);
	    		}
	    		SchoolLevelDao.instance = instance;
	    	}
    	}
    	return instance;
    }

    public List getSchoolLevels() {
    	return this.schoolLevels;
    }
}
