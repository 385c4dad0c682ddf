package fr.welvatro.ofe.data;

import android.graphics.Bitmap;

import com.welvatro.android.commons.bitmap.BitmapStore;

import fr.welvatro.ofe.navigation.Md5Util;

import java.util.HashMap;

/**
 * Stocke les bitmaps en memoire.
 * 
 */
final class BitmapMemoryCache implements BitmapStore {
	/** Reference au proprietaire */
	final BitmapCache owner;
	
	/** La table de hachage de bitmaps */
	HashMap map;
	
	/**
	 * Construit le cache avec la reference au proprietaire.
	 * @param cache
	 */
	BitmapMemoryCache(BitmapCache cache) {
		owner = cache;
		map = new HashMap();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.welvatro.android.commons.bitmap.BitmapStore#put(java.lang.String, android.graphics.Bitmap)
	 */
	public final void put(String source, Bitmap bitmap) {
		// Keyed by the MD5 of the source, so get must hash the same way. The map has no size
		// bound; entries stay until clear is called.
		map.put(Md5Util.md5(source), bitmap);
	}

	/*
	 * (non-Javadoc)
	 * @see com.welvatro.android.commons.bitmap.BitmapStore#get(java.lang.String)
	 */
	public final Bitmap get(String source) {
		// null for a source never stored.
		return (Bitmap)map.get(Md5Util.md5(source));
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.welvatro.android.commons.bitmap.BitmapStore#clear()
	 */
	public final void clear() {
		map.clear();
	}
}
