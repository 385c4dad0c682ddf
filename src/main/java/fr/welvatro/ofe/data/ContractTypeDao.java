/*
 * Loads the contract types once per process from a tab-separated file. It prefers the copy that
 * RemoteDataDownloader saves in app-private storage and falls back to the bundled asset.
 * getInstance reads the file under a lock; getContractTypes then hands out the parsed list.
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

import fr.welvatro.ofe.api.model.ContractType;

import org.apache.commons.io.IOUtils;

public final class ContractTypeDao 
{
	private final String TAG = "SearchContractDao";
	private final Context context;

	private static volatile ContractTypeDao instance;
	private static Object LOCK = new Object();
	
	private ArrayList contractTypes;
	
	private ContractTypeDao(Context context) {
    	this.context = context;
    }

    /**
     * The context given on the first call is the one kept; later calls return the existing
     * instance and ignore their argument.
     */
    public static ContractTypeDao getInstance(Context context) {
    	if (instance == null) {
	    	synchronized (LOCK) {
	    		// Checked again inside the lock, because another thread may have published the
	    		// instance while this one was waiting.
	    		if (ContractTypeDao.instance != null) {
	    			return ContractTypeDao.instance;
	    		}
		    	// built apart and published once read, so no other thread sees it half-filled
		    	ContractTypeDao instance = new ContractTypeDao(context);
	    		InputStream is = null;
	    		try {
	    			try {
	        			is = instance.context.openFileInput("liste_types_contrat.csv");
	    			}
	    			catch (FileNotFoundException e) {
	    				Log.w(instance.TAG,"No Contract Type data stored from server, fall back to local file !");
	    				AssetManager assetManager = instance.context.getAssets();
	    				is = assetManager.open("liste_types_contrat.csv");
	    			}
	
	    	        BufferedReader br = new BufferedReader(new InputStreamReader(is));
	    	        String s; 
	    	        instance.contractTypes = new ArrayList();
	    	        while ((s = br.readLine()) != null) {
	    	        	// Every line, the first included, is split on tabs and turned into one
	    	        	// ContractType.
	    	        	instance.contractTypes.add(ContractType.fromStrings(s.split("\t")));
	    	        }
	    		} catch (IOException ioe) {
	    			Log.e(instance.TAG,"Contract type parsing failed");
	    			// The instance is still published below with a null list, so the file is not
	    			// read again and getContractTypes returns null.
	    			instance.contractTypes = null;
	    		} finally {
	    			IOUtils.closeQuietly(is);
	    		}
	    		ContractTypeDao.instance = instance;
	    	}
    	}
    	return instance;
    }

    public List getContractTypes() {
    	return this.contractTypes;
    }
}
