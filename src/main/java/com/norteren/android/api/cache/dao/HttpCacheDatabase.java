/*
 * Keeps an HTTP response cache in a SQLite database named httpcache, with rows keyed by the MD5
 * hex of the caller's key. save inserts or updates a row in a transaction, load reads it and
 * stamps lastAccessDate with the current time, and delete removes it. Keys containing any skipKeys
 * entry are never saved or loaded. onCreate builds the indexed cache table and a one-row
 * configuration table.
 */
package com.norteren.android.api.cache.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Simple Impl of a Http cache</p>
 *
 */
public final class HttpCacheDatabase extends SQLiteOpenHelper {

	/**
	 * Returned by load for a skipped key or a failed query; a key with no row instead gets a new
	 * entry with null content.
	 */
	public static final CacheEntry EMPTY_ENTRY = new CacheEntry(null, null, null, 0, 0, 0, null);
	private static String TAG = "CacheDaoSqlLiteImpl";
	private List skipKeys;
	
    @Override
	public final void onCreate(SQLiteDatabase db) {
    			db.execSQL("CREATE TABLE 'httpcache' ('id' VARCHAR PRIMARY KEY  NOT NULL , 'content' BLOB, 'contentSize' INTEGER, 'lastAccessDate' INTEGER, 'insertDate' INTEGER, 'typemime' VARCHAR, 'expirationDate' INTEGER DEFAULT 0 );");
    			db.execSQL("CREATE index dateidx on httpcache(lastAccessDate);");
    			db.execSQL("CREATE index typeidx on httpcache(typemime);");
    			//small table for configuring some date values of the sync process
    			db.execSQL("CREATE  TABLE 'configuration' ('lastRequeryDateSync' INTEGER, 'lastRequeryDateAsync' INTEGER);");
    			db.execSQL("INSERT INTO 'configuration' ('lastRequeryDateSync', 'lastRequeryDateAsync') VALUES (0, 0);");
    	
    }

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
	        // Runs for any older version; a table created by onCreate already has this column.
	        db.execSQL("ALTER TABLE 'httpcache' add column expirationDate INTEGER DEFAULT 0");
		} catch (SQLException e) {
			//ignore the exception thrown when the column already exists
		}
	}

	public final void delete(String id) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// A null id returns without marking success, so endTransaction rolls back an empty
			// transaction; an exception from the delete is swallowed the same way.
			if (id == null) {
				return;
			}
			
			db.delete("httpcache", "id=?", new String[] { md5(id) });
			
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.endTransaction();
			}
		}

	}

	public final void save(String id, byte[] html, int size, String mimeType, long insertDate, long expirationDate) {
		// Keys containing one of the skipKeys entries are skipped. With skipKeys null, every key
		// passes.
		if (!isCacheable(id)) {
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		Cursor cursor = null;
		try {
			// skipKeys are matched against the raw key above; only the stored id is hashed.
			id = md5(id);
			long milisseconds = System.currentTimeMillis();

			// An existing row is updated in full, including insertDate; otherwise a new row is
			// inserted.
			cursor = db.rawQuery("SELECT contentSize from httpcache where id=?", new String[] { id });
			if (cursor.moveToFirst()) {
				// row exists
				ContentValues content = new ContentValues();
				content.put("id", id);
				content.put("content", html);
				content.put("contentSize", size);
				content.put("lastAccessDate", milisseconds);
				content.put("insertDate", insertDate);
				content.put("expirationDate", expirationDate);
				content.put("typemime", mimeType);
				db.update("httpcache", content, "id='" + id + "'", null);
			} else {
				// row doesn't exist
				ContentValues content = new ContentValues();
				content.put("id", id);
				content.put("content", html);
				content.put("contentSize", size);
				content.put("lastAccessDate", milisseconds);
				content.put("insertDate", insertDate);
				content.put("expirationDate", expirationDate);
				content.put("typemime", mimeType);
				db.insert("httpcache", null, content);
			}
			// Reached only when no step threw; otherwise finally closes the cursor, rolls back,
			// and the exception reaches the caller.
			db.setTransactionSuccessful();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (db != null) {
				db.endTransaction();
			}

		}

	}

	public final CacheEntry load(String id) {
		SQLiteDatabase db = getReadableDatabase();
		if (!isCacheable(id)) {
			return EMPTY_ENTRY;
		}
		id = md5(id);
		long milisseconds = System.currentTimeMillis();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT content, contentSize, insertDate, expirationDate, typemime from httpcache where id=?", new String[] { id });
			CacheEntry result = null;
			// Columns are read by position in the SELECT: content 0, contentSize 1, insertDate 2,
			// expirationDate 3, typemime 4. A hit also writes the current time to lastAccessDate.
			if (cursor.moveToFirst()) {
				byte[] data = cursor.getBlob(0);
				long insertedDate = cursor.getLong(2);
				long expirationDate= cursor.getLong(3);
				String mimetype = cursor.getString(4);
				Integer size = cursor.getInt(1);
				ContentValues content = new ContentValues();
				content.put("id", id);
				content.put("lastAccessDate", milisseconds);
				db.update("httpcache", content, "id='" + id + "'", null);
				result = new CacheEntry(id, data, size, milisseconds, insertedDate,expirationDate, mimetype);
			} else {
				result = new CacheEntry(id, null,null,0,0,0,null);
			}
			return result;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return EMPTY_ENTRY;

	}

	private boolean isCacheable(String id) {
		if(skipKeys != null){
			Iterator iterator = skipKeys.iterator();
			while(iterator.hasNext()){
				if(id.contains((String)iterator.next())){
					return false;
				}
			}
		}
		return true;
	}

	private static String md5(String in) {
		MessageDigest digest;
		try {
			digest = java.security.MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			return null;

		}
		digest.reset();
		digest.update(in.getBytes());
		byte[] hash = digest.digest();
		String result = "";
		for (int i = 0; i < hash.length; i++) {
			// Adding 0x100 and dropping the first digit keeps each byte as two lowercase hex
			// digits: 0x0a gives 266, "10a", then "0a"; 0xff gives 511, "1ff", then "ff". A
			// 16-byte digest yields 32 characters.
			result += Integer.toString((hash[i] & 0xff) + 0x100, 16).substring(1);
		}
		return result;
	}

	 public HttpCacheDatabase(Context context, List skipKeys) {
			// Version 2 here makes onUpgrade run on databases created at a lower version.
			super(context, "httpcache", null, 2);
			this.skipKeys = skipKeys;
		}
}
