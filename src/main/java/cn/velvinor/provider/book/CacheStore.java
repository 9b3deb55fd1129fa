/*
 * Keeps cached pay-server responses in a content provider table keyed by url. getCache reads one
 * row back into a map of body and headers. saveCache and saveData write through save, which
 * updates the row for the url and inserts only when no row matched, so save never adds a second
 * row for a url that already has one. updateExpires only touches existing rows. Failures are
 * printed and reported as null or false.
 */
package cn.velvinor.provider.book;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

import cn.velvinor.provider.iydpay.PaymentContract;

/**
 * HTTP response cache of the pay server over IydPayProvider: one row per url (column key) with the
 * body (value) and its etag, expires and last-modified headers.
 */
public class CacheStore {

	private static CacheStore instance;
	private final Context context;

	private CacheStore(Context context) {
		// The application context is kept when there is one, so the singleton does not hold on to
		// whatever shorter-lived context the first caller passed.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * Only the first call's context is used; contexts passed on later calls are ignored.
	 */
	public static synchronized CacheStore getInstance(Context context) {
		if (instance == null) {
			instance = new CacheStore(context);
		}
		return instance;
	}

	private ContentResolver resolver() {
		return context.getContentResolver();
	}

	/** data, etag, expires, lastmodified of url, or null when nothing is cached. */
	public Map<String, String> getCache(String url) {
		Cursor c = null;
		try {
			c = resolver().query(PaymentContract.PAYMENT_URI, null, "key=?", new String[] { url }, null);
			if (c == null || !c.moveToFirst()) {
				return null;
			}
			Map<String, String> map = new HashMap<String, String>();
			// The body is stored as a UTF-8 blob; a null blob maps to a null "data" entry rather
			// than a missing key.
			byte[] value = c.getBlob(c.getColumnIndex("value"));
			map.put("data", value == null ? null : new String(value, "UTF-8"));
			map.put("etag", c.getString(c.getColumnIndex("etag")));
			map.put("expires", c.getString(c.getColumnIndex("expires")));
			map.put("lastmodified", c.getString(c.getColumnIndex("lastmodified")));
			return map;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	private boolean save(String url, ContentValues cv) {
		try {
			if (resolver().update(PaymentContract.PAYMENT_URI, cv, "key=?", new String[] { url }) > 0) {
				return true;
			}
			// key is added only for the insert, since the update already matched on it.
			cv.put("key", url);
			return resolver().insert(PaymentContract.PAYMENT_URI, cv) != null;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean saveCache(String url, String json, String etag, String expires, String lastmodified) {
		ContentValues cv = new ContentValues();
		cv.put("value", bytes(json));
		cv.put("createTime", System.currentTimeMillis());
		cv.put("etag", etag);
		cv.put("expires", expires);
		cv.put("lastmodified", lastmodified);
		return save(url, cv);
	}

	public boolean updateExpires(String url, String expires) {
		ContentValues cv = new ContentValues();
		cv.put("expires", expires);
		try {
			return resolver().update(PaymentContract.PAYMENT_URI, cv, "key=?", new String[] { url }) > 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Stores a body given by the caller, without headers. */
	public boolean saveData(String url, String json) {
		ContentValues cv = new ContentValues();
		cv.put("value", bytes(json));
		cv.put("createTime", System.currentTimeMillis());
		return save(url, cv);
	}

	/**
	 * Null input gives null, so the value column is then written as null.
	 */
	private static byte[] bytes(String s) {
		try {
			return s == null ? null : s.getBytes("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
