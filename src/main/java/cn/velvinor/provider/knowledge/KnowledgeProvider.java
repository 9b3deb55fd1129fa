/*
 * Serves five SQLite tables of the knowledge database through a content provider built on
 * IydAbstractProvider. Query and the insert, update and delete overrides each map the URI through
 * the shared static UriMatcher to a table, then run the call on a writable database cached per
 * thread. onCreate registers the helper under the name knowledge, which yieldTransaction looks up
 * again. notifyChange signals the root URI for every table.
 */
package cn.velvinor.provider.knowledge;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import cn.velvinor.provider.IydAbstractProvider;
import cn.velvinor.provider.DbSession;

public class KnowledgeProvider extends IydAbstractProvider {

	/**
	 * The thousands digit picks the table: 1 Attention, 2 Favorite, 3 Hot, 4 Latest, 5 Tag. A
	 * trailing 1 marks a numeric item path such as knowledgeTag/3, which no method below handles.
	 */
	private static UriMatcher uriMatcher;
	/**
	 * Per-thread session slot, returned to the base class by getTransactionHolder.
	 */
	private final ThreadLocal<DbSession> threadHelpers = new ThreadLocal<DbSession>();
	/**
	 * Per-thread cache of the writable database, set lazily and never cleared in this class.
	 */
	private final ThreadLocal<SQLiteDatabase> threadDatabases = new ThreadLocal<SQLiteDatabase>();

	static {

		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		uriMatcher.addURI("com.readingjoy.SWSW.knowledge", "knowledgeAttention", 1000);
		uriMatcher.addURI("com.readingjoy.SWSW.knowledge", "knowledgeAttention/#", 1001);

		uriMatcher.addURI("com.readingjoy.SWSW.knowledge", "knowledgeFavorite", 2000);
		uriMatcher.addURI("com.readingjoy.SWSW.knowledge", "knowledgeFavorite/#", 2001);

		uriMatcher.addURI("com.readingjoy.SWSW.knowledge", "knowledgeHot", 3000);
		uriMatcher.addURI("com.readingjoy.SWSW.knowledge", "knowledgeHot/#", 3001);

		uriMatcher.addURI("com.readingjoy.SWSW.knowledge", "knowledgeLatest", 4000);
		uriMatcher.addURI("com.readingjoy.SWSW.knowledge", "knowledgeLatest/#", 4001);

		uriMatcher.addURI("com.readingjoy.SWSW.knowledge", "knowledgeTag", 5000);
		uriMatcher.addURI("com.readingjoy.SWSW.knowledge", "knowledgeTag/#", 5001);

	}

	/**
	 * Called first in every data method so the threadDatabases.get() calls that follow are not
	 * null. Only the first call per thread reaches the open helper.
	 */
	private void ensureWritableDatabase() {
		if (threadDatabases.get() == null) {
			threadDatabases.set(getOpenHelper().getWritableDatabase());
		}
	}

	@Override
	protected int updateInTransaction(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		ensureWritableDatabase();
		int count = 0;

		// Only collection codes update rows. An item code or no match leaves count at 0, so
		// knowledgeTag/3 updates nothing.
		switch (uriMatcher.match(uri)) {
		case 1000:
			count = threadDatabases.get().update("knowledgeAttention", values, selection, selectionArgs);
			break;
		case 2000:
			count = threadDatabases.get().update("knowledgeFavorite", values, selection, selectionArgs);
			break;
		case 3000:
			count = threadDatabases.get().update("knowledgeHot", values, selection, selectionArgs);
			break;
		case 4000:
			count = threadDatabases.get().update("knowledgeLatest", values, selection, selectionArgs);
			break;
		case 5000:
			count = threadDatabases.get().update("knowledgeTag", values, selection, selectionArgs);
			break;
		}

		return count;
	}

	@Override
	protected int deleteInTransaction(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		ensureWritableDatabase();

		// Selection and arguments go to SQLite unchanged, and a null selection deletes every row
		// of the table.
		switch (uriMatcher.match(uri)) {
		case 1000:
			count = threadDatabases.get().delete("knowledgeAttention", selection, selectionArgs);
			break;
		case 2000:
			count = threadDatabases.get().delete("knowledgeFavorite", selection, selectionArgs);
			break;
		case 3000:
			count = threadDatabases.get().delete("knowledgeHot", selection, selectionArgs);
			break;
		case 4000:
			count = threadDatabases.get().delete("knowledgeLatest", selection, selectionArgs);
			break;
		case 5000:
			count = threadDatabases.get().delete("knowledgeTag", selection, selectionArgs);
			break;
		}

		return count;
	}

	@Override
	protected Uri insertInTransaction(Uri uri, ContentValues values) {
		ensureWritableDatabase();
		long result = -1;

		switch (uriMatcher.match(uri)) {
		case 1000:
			result = threadDatabases.get().insert("knowledgeAttention", null, values);
			break;
		case 2000:
			result = threadDatabases.get().insert("knowledgeFavorite", null, values);
			break;
		case 3000:
			result = threadDatabases.get().insert("knowledgeHot", null, values);
			break;
		case 4000:
			result = threadDatabases.get().insert("knowledgeLatest", null, values);
			break;
		case 5000:
			result = threadDatabases.get().insert("knowledgeTag", null, values);
			break;
		}

		// Insert failure returns -1, as does an unmatched URI, and either gives null. A row id of
		// 12 inserted through FAVORITE_URI gives that URI with /12 appended.
		return (result < 0) ? null : ContentUris.withAppendedId(uri, result);
	}

	@Override
	protected boolean yieldTransaction(DbSession dbHelper) {
		// Must match the name passed to registerDatabase in onCreate, or no yield happens.
		SQLiteDatabase db = dbHelper.getDatabase("knowledge");

		if (db != null) {
			// Hands the lock to any thread waiting on it, pausing 4000 ms after a yield. The
			// result is true only if it yielded.
			return db.yieldIfContendedSafely(4000);

		}

		return false;
	}

	@Override
	protected SQLiteOpenHelper createOpenHelper(Context context) {
		return KnowledgeDatabaseHelper.getInstance(context);
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is given for any URI.
		return null;
	}

	@Override
	protected ThreadLocal<DbSession> getTransactionHolder() {
		return this.threadHelpers;
	}

	@Override
	protected void notifyChange() {
		// One notification on the root URI stands for changes to any of the five tables.
		getContext().getContentResolver().notifyChange(KnowledgeContract.CONTENT_URI, null);
	}

	/**
	 * Transaction callbacks do nothing here.
	 */
	@Override
	public void onBegin() {
	}

	@Override
	public void onCommit() {
	}

	@Override
	public boolean onCreate() {
		super.onCreate();
		// A failure while registering is logged and returns false, so the provider reports that it
		// did not start.
		try {

			registerDatabase(getOpenHelper(), "knowledge");

			return true;

		} catch (Exception ex) {
			Log.e(KnowledgeProvider.class.getSimpleName(), "Cannot start provider", ex);

			return false;
		}
	}

	@Override
	public void onRollback() {

	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor result = null;
		// Reads use the same writable database. An unmatched or item URI returns a null cursor.
		ensureWritableDatabase();

		switch (uriMatcher.match(uri)) {
		case 1000:
			result = threadDatabases.get().query("knowledgeAttention", projection, selection, selectionArgs, null, null, sortOrder);
			break;
		case 2000:
			result = threadDatabases.get().query("knowledgeFavorite", projection, selection, selectionArgs, null, null, sortOrder);
			break;
		case 3000:
			result = threadDatabases.get().query("knowledgeHot", projection, selection, selectionArgs, null, null, sortOrder);
			break;
		case 4000:
			result = threadDatabases.get().query("knowledgeLatest", projection, selection, selectionArgs, null, null, sortOrder);
			break;
		case 5000:
			result = threadDatabases.get().query("knowledgeTag", projection, selection, selectionArgs, null, null, sortOrder);
			break;
		}

		return result;

	}

}
