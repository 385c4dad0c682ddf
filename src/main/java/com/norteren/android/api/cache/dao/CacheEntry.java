/*
 * Value object for one cached row, set once by the constructor; only content, MIME type and
 * expiration date can be read back. HttpCacheDatabase.load builds it, with null content when no
 * row matched.
 */
package com.norteren.android.api.cache.dao;

/**
 * Implements a Simple Entry for html cache
 *
 */
public final class CacheEntry {
	
	/**
	 * Holds the hashed key when built by load.
	 */
	private String id = null;
	private byte[] content = null;
	private Integer contentSize = null;
	private long lastAccessDate = 0;
	private long insertDate = 0;
	private long expirationDate = 0;
	private String mimeType = null;
	
	public CacheEntry(String id, byte[] content, Integer contentSize, long lastAccessDate, long insertDate, long expirationDate, String mimeType){
		
		this.id = id;
		this.content = content;
		this.contentSize = contentSize;
		this.lastAccessDate = lastAccessDate;
		this.insertDate = insertDate;
		this.expirationDate = expirationDate;
		this.mimeType = mimeType;
	}

	public byte[] getContent(){
		return this.content;
	}

	public String getMimeType(){
		return this.mimeType;
	}
	
	public long getExpirationDate(){
		return this.expirationDate;
	}
	
}
