/*
 * Serves bitmaps for display through one shared instance that wires a memory store and a
 * downloader into a BitmapLoader, passing itself as the listener of all three. Callers ask for a
 * bitmap by its source string. Load events come back into this class, which forwards each one to
 * every listener registered with addListener. clearCache empties the loader and is called by
 * OfeApplication when memory runs low.
 */
package fr.welvatro.ofe.data;

import android.graphics.Bitmap;

import com.welvatro.android.commons.bitmap.BitmapCacheListener;
import com.welvatro.android.commons.bitmap.BitmapLoader;
import com.welvatro.android.commons.bitmap.BitmapProvider;
import com.welvatro.android.commons.bitmap.BitmapStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Charge les bitmaps pour l'affichage.
 * 
 */
public final class BitmapCache implements BitmapCacheListener {
	/** Le singleton */
	private static BitmapCache instance = null;

	/** Le downloader d'images */
	private BitmapProvider downloader = new BitmapDownloader(this);

	/** Le cache memoire */
	private BitmapStore memoryCache = new BitmapMemoryCache(this);

	/** Le cache */
	private BitmapLoader cache = new BitmapLoader(this, memoryCache, downloader);
	
	/** La liste des ecouteurs */
	private List listeners = new ArrayList();
	
	/** Cache private constructor */
	private BitmapCache() {}
	
	/**
	 * @return Singleton instance
	 */
	public static BitmapCache getInstance() {
		// The first call creates the instance, and every later call returns that same object, so
		// all callers share one listener list and one memory store.
		if (instance == null) {
			instance = new BitmapCache();
		}

		return instance;
	}
	
	/**
	 * Recupere le bitmap demande
	 * @param src
	 */
	public final Bitmap getBitmap(String src) {
		// The result and its timing are decided by BitmapLoader; this method only passes the
		// source string on.
		return cache.getBitmap(src);
	}

	/*
	 * (non-Javadoc)
	 * @see com.welvatro.android.commons.bitmap.BitmapCacheListener#onBitmapLoaded(java.lang.String, android.graphics.Bitmap)
	 */
	public final void onBitmapLoaded(String source, Bitmap bitmap) {
		// Every event is forwarded to each registered listener, in the order they were added; with
		// an empty list nothing happens.
		if (listeners.size() > 0) {
			Iterator itListen = listeners.iterator();
			while (itListen.hasNext()) {
				((BitmapCacheListener)itListen.next()).onBitmapLoaded(source, bitmap);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.welvatro.android.commons.bitmap.BitmapCacheListener#onBitmapError(java.lang.String)
	 */
	public final void onBitmapError(String source) {
		if (listeners.size() > 0) {
			Iterator itListen = listeners.iterator();
			while (itListen.hasNext()) {
				((BitmapCacheListener)itListen.next()).onBitmapError(source);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.welvatro.android.commons.bitmap.BitmapCacheListener#onLoadStarted()
	 */
	public final void onLoadStarted() {
		if (listeners.size() > 0) {
			Iterator itListen = listeners.iterator();
			while (itListen.hasNext()) {
				((BitmapCacheListener)itListen.next()).onLoadStarted();
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.welvatro.android.commons.bitmap.BitmapCacheListener#onLoadStopped()
	 */
	public final void onLoadStopped() {
		if (listeners.size() > 0) {
			Iterator itListen = listeners.iterator();
			while (itListen.hasNext()) {
				((BitmapCacheListener)itListen.next()).onLoadStopped();
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.welvatro.android.commons.bitmap.BitmapCacheListener#onClear()
	 */
	public final void onClear() {
		if (listeners.size() > 0) {
			Iterator itListen = listeners.iterator();
			while (itListen.hasNext()) {
				((BitmapCacheListener)itListen.next()).onClear();
			}
		}
	}
	
	/**
	 * Ajoute l'ecouteur
	 * @param list
	 */
	public final void addListener(BitmapCacheListener list) {
		// Null and already registered listeners are ignored, so adding the same listener twice
		// still delivers each event to it only once.
		if (list != null && !listeners.contains(list)) {
			listeners.add(list);
		}
	}
	
	/**
	 * Retire l'ecouteur
	 * @param list
	 */
	public final void removeListener(BitmapCacheListener list) {
		// Removing a listener that was never added leaves the list unchanged.
		listeners.remove(list);
	}
	
	/**
	 * Libere le cache
	 */
	public final void clearCache() {
		// Emptying happens through the loader rather than the memory store directly.
		cache.clear();
	}
}
