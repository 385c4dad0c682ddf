/*
 * Loads the job function tree once per process from a tab-separated file with a header row. It
 * prefers the copy saved in app-private storage and falls back to the bundled asset. Each function
 * may name a parent id. The lookup methods scan the flat list in order to find a function, its
 * children or its chain of ancestors, while a set of parent ids answers whether an id has
 * children.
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import fr.welvatro.ofe.api.model.JobFunction;

import org.apache.commons.io.IOUtils;

public final class FunctionDao 
{
    private static volatile FunctionDao instance;
    private static Object LOCK = new Object();
    private final Context context;

    private ArrayList functions;
	/**
	 * Holds every id that some function names as its parent, not every function id.
	 */
	private Set functionIds = new HashSet();
	
    
	private FunctionDao(Context context) {
    	this.context = context;
    }

    public static FunctionDao getInstance(Context context) {
    	if (instance == null) {
    		synchronized (LOCK) {
    			if (FunctionDao.instance != null) {
    				return FunctionDao.instance;
    			}
		    	// built apart and published once read, so no other thread sees it half-filled
		    	FunctionDao instance = new FunctionDao(context);

	    		InputStream is = null;
				try {
					try {
		    			is = instance.context.openFileInput("liste_fonctions.csv");
					}
					catch (FileNotFoundException e) {
						Log.w("SearchFunctionDao","No Function data stored from server, fall back to local file !");
	        			AssetManager assetManager = instance.context.getAssets();
	        			is = assetManager.open("liste_fonctions.csv");
					}

	    		
	    	        String headers[] = null;
	    	        String s; 
	    	        BufferedReader br = new BufferedReader(new InputStreamReader(is));
	    	        while ((s = br.readLine()) != null) {
	    	        	// A null list marks the first line, which is kept as the header names used
	    	        	// to parse every later line.
	    	        	if (instance.functions == null) {
	    	        		headers = s.split("\t");
	    	        		instance.functions = new ArrayList();
	    	        	}
	    	        	else {
	    	        		JobFunction function = JobFunction.parseColumns(headers, s.split("\t"));
							if (function.getParentId() != null) {
								instance.functionIds.add(function.getParentId());
							}
	    	        		instance.functions.add(function);
	    	        	}
	    	        }
	    		} catch (IOException ioe) {
					Log.e("SearchFunctionDao","Function parsing failed");
		    		instance.functions = null;
	    		} finally {
	    			IOUtils.closeQuietly(is);
	    		}
	    		FunctionDao.instance = instance;
    		}
    	}
    	return instance;
    }

    /**
     * Scans the list in order and returns the first function with that id, or null when the id is
     * null or absent.
     */
    public JobFunction findFunction(Integer functionId) {
    	if (functionId != null) {
    		Iterator it = functions.iterator();
    		while (it.hasNext()) {
    			JobFunction function = (JobFunction)it.next();
    			if (functionId.equals(function.getFunctionId())) {
    				return function;
    			}
    		}
    	}
    	return null;
    }

    /**
     * A null parentId selects the root functions, those with no parent. Returns null rather than
     * an empty list when nothing matches.
     */
    public ArrayList findChildFunctions(Integer parentId) {
    	ArrayList childFunctions = null;
    	Iterator it = functions.iterator();
		while (it.hasNext()) {
			JobFunction function = (JobFunction)it.next();
			if ( (parentId == null && function.getParentId() == null ) || (function.getParentId() != null && function.getParentId().equals(parentId)) ) {
				if (childFunctions == null) {
					childFunctions = new ArrayList();
				}
				childFunctions.add(function);
			}
		}
		return childFunctions;
    }

    /**
     * True only for ids that are some function's parent, that is, for functions that have
     * children.
     */
    public boolean containsFunctionId(Integer functionId) {
    	return (functionIds.contains(functionId));
    }

    /**
     * Walks up through findParentId, inserting each ancestor at the front, so the path runs root
     * first. If 12 has parent 3 and 3 has none, the result is [3, 12]. An id with no parent, or
     * one not found, gives just [id].
     */
    public ArrayList getFunctionPath(Integer functionId) {
		ArrayList path = null;
	   	if (functionId != null) {
	   		path = new ArrayList();
	   		Integer id = functionId;
	   		path.add(id);
	    	while ((id = findParentId(id)) != null) {
	    		path.add(0, id);
	    	}
	    }
	   	return path;
    }

    private Integer findParentId(Integer functionId) {
    	if (functionId != null) {
    		Iterator it = functions.iterator();
    		while (it.hasNext()) {
    			JobFunction function = (JobFunction)it.next();
    			if (functionId.equals(function.getFunctionId())) {
    				return function.getParentId();
    			}
    		}
    	}
    	return null;
    }

}
