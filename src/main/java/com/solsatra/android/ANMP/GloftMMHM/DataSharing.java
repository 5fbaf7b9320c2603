/*
 * Reads and writes string values by key through the content resolver on KeyProvider.contentUri.
 * LazyInit must run first, since every other method uses the resolver it stores.
 */
package com.solsatra.android.ANMP.GloftMMHM;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.solsatra.android.ANMP.GloftMMHM.GLUtils.SUtils;

/**
 * Values shared under a key, kept in KeyProvider's glshare table.
 */
public class DataSharing {
	private static Context context;
	private static ContentResolver resolver;

	/** Takes the application's content resolver, once for each application context. */
	public static void LazyInit() {
		Context app = SUtils.getApplicationContext();
		// Compared by identity, so the resolver is fetched again only when the application context
		// changes.
		if (context != app) {
			context = app;
			resolver = app.getContentResolver();
		}
	}

	/** The value kept under the key, or "" when there is none. */
	public static String getSharedValue(String key) {
		Cursor cursor = resolver.query(KeyProvider.contentUri, new String[] { "value" }, "key = ?", new String[] { key }, null);
		try {
			// A missing key and a null cursor both give "".
			return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : "";
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	public static void setSharedValue(String key, String value) {
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("value", value);
		// Updates first and inserts only when no row matched, so each key keeps a single row.
		if (resolver.update(KeyProvider.contentUri, values, "key = ?", new String[] { key }) == 0)
			resolver.insert(KeyProvider.contentUri, values);
	}

	public static void deleteSharedValue(String key) {
		resolver.delete(KeyProvider.contentUri, "key = ?", new String[] { key });
	}
}
