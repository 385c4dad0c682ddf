/*
 * Refreshes three reference data files (functions, contract types and education levels) in
 * app-private storage, at most once a week, running off the main thread as an AsyncTask. The DAOs
 * of this package read these files first and fall back to bundled assets when a file is absent.
 * doInBackground returns -1 for a failure, 1 for a completed download and 0 when no download was
 * due. onPostExecute then stores the time of a completed download and reports to the listener.
 */
package fr.welvatro.ofe.data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.zip.GZIPInputStream;

import lib.http.entity.io.stream.ResponseInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class RemoteDataDownloader extends AsyncTask 
{
	
	private Context context;
	/**
	 * Optional; when it is null, the run simply reports to no one.
	 */
	private DownloadListener listener;
	
	public RemoteDataDownloader(Context c, DownloadListener listener)
	{
		this.context = c;
		this.listener=listener;
	}
	
	/**
	 * Method to download a dataFile from server into the App private files
	 * @param mHttpClient The HTTP client used for the request
	 * @param url The URL of the file to download
	 * @param fileName The name of the private file to save
	 */
	private void downloadFile(HttpClient mHttpClient, String url, String fileName) throws IOException {
		HttpGet httpGet = new HttpGet(url);
		// Indicate the server is to use gzip compression
	    httpGet.setHeader("Accept-Encoding", "gzip"); 
	    InputStream is = null; 
	    FileOutputStream fos = null;
	    try {
		    HttpResponse httpResponse = mHttpClient.execute(httpGet);
		    int httpStatusCode = httpResponse.getStatusLine().getStatusCode();
		    // Any status other than 200 throws an IOException carrying the status and the URL,
		    // which downloadAll turns into a failed run.
		    if (HttpStatus.SC_OK == httpStatusCode) { 
		        // Read data from response
		        byte[] buffer = new byte[1024];
		        // Check to see if response is gzipped
		        Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding"); 
		        // The body is unzipped only when the server says it used gzip; asking for gzip
		        // does not oblige the server to send it.
		        if (null != contentEncoding && contentEncoding.getValue().equalsIgnoreCase("gzip")) { 
		            is = new GZIPInputStream(new ResponseInputStream(httpResponse.getEntity().getContent()));
		        } else { 
		        	is = new ResponseInputStream(httpResponse.getEntity().getContent());
		        } 
		        // create the file output stream
		        fos = context.openFileOutput(fileName, Activity.MODE_PRIVATE);
		        // copy input stream to output stream
		        int iLen = 0;
	            // Copies in chunks of up to 1024 bytes until read reports the end of the stream.
	            while ((iLen = is.read(buffer)) > 0)
	            {
	                fos.write(buffer, 0, iLen);
	            }
		    } else {
		    	throw new IOException("HTTP " + httpStatusCode + " for " + url);
		    }
	    }
	    finally {
    		if(null != is) {
        		is.close();
        	}
        	if(null != fos) {
        		fos.close();
        	}
	    }
	}
	
	
	
	@Override
	protected Object doInBackground(Object... params) {
		return downloadAll();  
	}

	@Override
    protected void onPostExecute(Object result) {
		// The result always comes from downloadAll, which returns an Integer, so this cast holds.
		Integer resultInt= (Integer)result;
        super.onPostExecute(resultInt);
        if (resultInt == -1)
        {
        	Log.w("RemoteDataDownloader", "remote data downoad failed");

        	if (listener != null)
        	{
        		listener.onDownloadFailed();
        	}

        }
        else {
        	// 1: the files were downloaded; 0: none was due, and the stamp keeps the last download
        	if (resultInt == 1)
        	{
        		// The stamp is written only after all three files have arrived. A failed run
        		// leaves the old stamp, so the next run tries again.
        		SharedPreferences settings=context.getSharedPreferences(this.getClass().getCanonicalName(), Context.MODE_PRIVATE);
        		SharedPreferences.Editor editor=settings.edit();
        		editor.putLong("remote_data_last_update", new Date().getTime());
        		editor.commit();
        	}
        	
        	if (listener != null)
        	{
        		listener.onDownloadSucceeded();
        	}

        }
        
    }
	
	/**
	 * Method to check if files need to be downloaded and download them if necessary
	 */
	private Integer downloadAll(){
		
		SharedPreferences settings=context.getSharedPreferences(this.getClass().getCanonicalName(), Context.MODE_PRIVATE);
		// -1 means there is no stamp yet, that is, no download has ever completed.
		Object result=settings.getLong("remote_data_last_update",-1);
		Date lastUpdate=null;
		if (-1!=(Long)result) {
			lastUpdate=new Date((Long)result);
		}
		// A download is due when there is no stamp or a week has passed: with a stamp taken at
		// time T, the next download happens once the clock reaches T plus 604,800,000 ms.
		if (lastUpdate==null || System.currentTimeMillis()>=lastUpdate.getTime()+DateUtils.WEEK_IN_MILLIS) {
			DefaultHttpClient mHttpClient = new DefaultHttpClient(); 
			try {
				// download datas
				downloadFile(mHttpClient, "http://api.jobboard.example/ref_emploi/liste_fonctions.csv", "liste_fonctions.csv");
				// The files are fetched one after another with the same client. A failure on any
				// of them ends the run with -1, and the files already fetched stay in place.
				downloadFile(mHttpClient, "http://api.jobboard.example/ref_emploi/liste_types_contrat.csv", "liste_types_contrat.csv");
				downloadFile(mHttpClient, "http://api.jobboard.example/ref_emploi/liste_niveaux_etude.csv", "liste_niveaux_etude.csv");
			}
			catch (Exception e ) {
				Log.w("RemoteDataDownloader","Exception : "+e.getMessage());
				return -1 ;
			}
			finally {
			   // Runs on every path, success or failure, so the client's connections are always
			   // shut down.
			   mHttpClient.getConnectionManager().shutdown();
			}

			return 1;
		}
        return 0;
	}

}
