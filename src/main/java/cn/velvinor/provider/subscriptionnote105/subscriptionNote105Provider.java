/*
 * Serves the bookmark table as a content provider on IydAbstractProvider. Each query, update,
 * delete and insert first calls ensureDatabase, which gets the current helper from
 * Note105DbHelper. When that helper differs from the one cached for the calling thread,
 * ensureDatabase opens a writable database and registers it under the helper's dbName. If no
 * helper is returned, each operation gives back its empty result without touching SQLite. Nothing
 * is opened at startup; the first operation on each thread does it.
 */
package cn.velvinor.provider.subscriptionnote105;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import cn.velvinor.provider.DbSession;
import cn.velvinor.provider.IydAbstractProvider;

public class subscriptionNote105Provider extends IydAbstractProvider {

	/**
	 * Maps authority/bookmark to NOTE105_BOOK_MARK, and authority/bookmark/ followed by a number
	 * to NOTE105_BOOK_MARK_ID.
	 */
	private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	// 表的URI常量
	private static final int NOTE105_BOOK_MARK = 1000;
	/**
	 * An id URI matches this but falls to each method's default branch: a null cursor, 0 rows or a
	 * null Uri.
	 */
	private static final int NOTE105_BOOK_MARK_ID = 1001;

	private final ThreadLocal<DbSession> transactionHolder = new ThreadLocal<DbSession>();

	private final ThreadLocal<SQLiteDatabase> threadDatabase = new ThreadLocal<SQLiteDatabase>();

	private final ThreadLocal<SQLiteOpenHelper> threadHelper = new ThreadLocal<SQLiteOpenHelper>();

	/**
	 * Name that yieldTransaction passes to session.getDatabase for this thread.
	 */
	private final ThreadLocal<String> threadDbName = new ThreadLocal<String>();

	// 没有可用的helper时返回false；helper变化时重新打开并绑定数据库
	private boolean ensureDatabase() {
		final SQLiteOpenHelper helper = getOpenHelper();

		if (helper == null) {
			return false;
		}

		// Identity check, since SQLiteOpenHelper does not override equals.
		if (helper.equals(threadHelper.get())) {
			return true;
		}

		// The database is opened before the helper is recorded, so if getWritableDatabase throws,
		// the next call tries again.
		threadDatabase.set(helper.getWritableDatabase());
		threadHelper.set(helper);

		// Read dbName only after getOpenHelper(), because getInstance rewrites it; yieldTransaction uses
		// this name to find the session's database.
		threadDbName.set(Note105DbHelper.dbName);
		registerDatabase(helper, threadDbName.get());

		return true;
	}

	static {
		// 用于标识Provider的所有URI
		uriMatcher.addURI(Note105Contract.CONTENT_URI.toString().replace("content://", ""), "bookmark", NOTE105_BOOK_MARK);
		uriMatcher.addURI(Note105Contract.CONTENT_URI.toString().replace("content://", ""), "bookmark/#", NOTE105_BOOK_MARK_ID);
	}

	@Override
	protected boolean yieldTransaction(DbSession session) {
		// False when the session holds no database under that name; otherwise yields to waiting
		// threads, with a 4000 ms sleep after yielding.
		final SQLiteDatabase db = session.getDatabase(threadDbName.get());
		return db != null && db.yieldIfContendedSafely(4000L);
	}

	@Override
	protected SQLiteOpenHelper createOpenHelper(Context context) {
		return Note105DbHelper.getInstance(context);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	protected ThreadLocal<DbSession> getTransactionHolder() {
		return transactionHolder;
	}

	@Override
	protected void notifyChange() {
		getContext().getContentResolver().notifyChange(Note105Contract.CONTENT_URI, null);
	}

	/**
	 * Calls getInstance every time, so a user switch shows up on the next operation.
	 */
	@Override
	public SQLiteOpenHelper getOpenHelper() {
		return createOpenHelper(getContext());
	}

	@Override
	public void onBegin() {

	}

	@Override
	public void onCommit() {

	}

	@Override
	public boolean onCreate() {
		super.onCreate();
		return true;
	}

	@Override
	public void onRollback() {

	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;

		if (!ensureDatabase()) {
			return cursor;
		}

		switch (uriMatcher.match(uri)) {
		case NOTE105_BOOK_MARK:
			cursor = threadDatabase.get().query("bookmark",
					projection, selection, selectionArgs, null, null, sortOrder);
			break;
		default:
			break;
		}
		return cursor;
	}

	@Override
	protected int updateInTransaction(Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {
		int count = 0;

		if (!ensureDatabase()) {
			return count;
		}

		int type = uriMatcher.match(uri);
		switch (type) {
		case NOTE105_BOOK_MARK:
			count = threadDatabase.get().update("bookmark", values,
					selection, selectionArgs);
			break;
		default:
			break;
		}
		return count;
	}

	@Override
	protected int deleteInTransaction(Uri uri, String selection,
			String[] selectionArgs) {

		int count = 0;

		if (!ensureDatabase()) {
			return count;
		}

		int type = uriMatcher.match(uri);
		switch (type) {
		case NOTE105_BOOK_MARK:
			// A null selection deletes every row, and the count of deleted rows is returned.
			count = threadDatabase.get().delete("bookmark",
					selection, selectionArgs);
			break;
		default:
			break;
		}

		return count;
	}

	@Override
	protected Uri insertInTransaction(Uri uri, ContentValues values) {
		if (!ensureDatabase()) {
			return null;
		}

		// bookid is NOT NULL, so values without it make insert return -1. A new row id 5 on
		// .../bookmark gives .../bookmark/5.
		long affectRow = -1;
		switch (uriMatcher.match(uri)) {
		case NOTE105_BOOK_MARK:
			affectRow = threadDatabase.get().insert("bookmark", null,
					values);
			break;

		default:
			break;
		}
		// 插入失败时insert返回-1，此时返回null
		return affectRow < 0 ? null : ContentUris.withAppendedId(uri, affectRow);
	}
}
