/*
 * Fetches an image from a URL and decodes it into a Bitmap for BitmapLoader, returning null when
 * the fetch or the decoding fails.
 */
package fr.welvatro.ofe.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.welvatro.android.commons.bitmap.BitmapProvider;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Gere le telechargement de Bitmap.
 * 
 */
final class BitmapDownloader implements BitmapProvider {
	/** Reference a l'objet principal */
	final BitmapCache owner;
	
	/**
	 * Constructeur par reference au proprietaire.
	 * @param cache
	 */
	BitmapDownloader(BitmapCache cache) {
		owner = cache;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.welvatro.android.commons.bitmap.BitmapProvider#download(java.lang.String)
	 */
	public final Bitmap download(String source) {
		
		Bitmap bitmap = null;
		
		try {
			URL aURL = new URL(source);
		    URLConnection conn = aURL.openConnection();
		    // Lets the connection answer from the HTTP cache when one is installed.
		    conn.setUseCaches(true);
		    InputStream is = conn.getInputStream();
		    try {
		    	bitmap = BitmapFactory.decodeStream(is);
		    } finally {
		    	is.close();
		    }
		} catch (IOException e) {
			// Network and memory failures are logged and not rethrown, so the caller receives
			// null.
			Log.e("BitmapDao", "Could not retrieve bitmap");
		} catch (OutOfMemoryError e) {
			Log.e("BitmapDao", "No more memory available to allocate bitmap");
		}
		
		return bitmap;
	}
}
