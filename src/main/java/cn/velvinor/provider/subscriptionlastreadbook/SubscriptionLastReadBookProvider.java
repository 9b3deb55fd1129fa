/*
 * Serves the bookcitybook table as a content provider on IydAbstractProvider. Every query, update,
 * delete and insert first calls ensureDatabase, which gets the current user's helper. When that
 * helper differs from the one cached for the calling thread, ensureDatabase opens a writable
 * database and registers it under the helper's dbName. State is kept per thread, so after a user
 * switch each thread reopens on its own.
 */
package cn.velvinor.provider.subscriptionlastreadbook;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import cn.velvinor.provider.DbSession;
import cn.velvinor.provider.IydAbstractProvider;

public class SubscriptionLastReadBookProvider extends
		IydAbstractProvider {

	/**
	 * Maps authority/bookcitybook to BOOKCITYBOOK, and authority/bookcitybook/ followed by a
	 * number to BOOKCITYBOOK_ID.
	 */
	private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	// 表的URI常量
	private static final int BOOKCITYBOOK = 1000;
	/**
	 * An id URI matches this but falls to each method's default branch: a null cursor, 0 rows or a
	 * null Uri.
	 */
	private static final int BOOKCITYBOOK_ID = 1001;

	private final ThreadLocal<DbSession> transactionHolder = new ThreadLocal<DbSession>();

	private final ThreadLocal<SQLiteDatabase> threadDatabase = new ThreadLocal<SQLiteDatabase>();

	/**
	 * Helper that threadDatabase came from; a different one from getOpenHelper means reopening.
	 */
	private final ThreadLocal<SQLiteOpenHelper> threadHelper = new ThreadLocal<SQLiteOpenHelper>();

	/**
	 * Name that yieldTransaction passes to session.getDatabase for this thread.
	 */
	private final ThreadLocal<String> threadDbName = new ThreadLocal<String>();

	// 当前线程的helper变化时（如切换用户），重新打开并绑定数据库
	private void ensureDatabase() {
		final SQLiteOpenHelper helper = getOpenHelper();
		// SQLiteOpenHelper does not override equals, so this is an identity check on the cached
		// instance.
		if (helper.equals(threadHelper.get())) {
			return;
		}

		threadHelper.set(helper);
		threadDatabase.set(helper.getWritableDatabase());

		// Read dbName only after getOpenHelper(), because getInstance rewrites it on every call.
		threadDbName.set(SubscriptionLastReadBookDbHelper.dbName);
		registerDatabase(helper, threadDbName.get());
	}

	static {
		// 用于标识Provider的所有URI
		uriMatcher.addURI(SubscriptionLastReadBookContract.CONTENT_URI.toString().replace("content://", ""), "bookcitybook", BOOKCITYBOOK);
		uriMatcher.addURI(SubscriptionLastReadBookContract.CONTENT_URI.toString().replace("content://", ""), "bookcitybook/#", BOOKCITYBOOK_ID);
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
		return SubscriptionLastReadBookDbHelper.getInstance(context);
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
		getContext().getContentResolver().notifyChange(SubscriptionLastReadBookContract.CONTENT_URI, null);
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
		boolean ok;
		try {
			SQLiteOpenHelper helper = getOpenHelper();
			// threadDbName is set here but threadHelper is not, so the first ensureDatabase on
			// this thread opens and registers again.
			threadDbName.set(SubscriptionLastReadBookDbHelper.dbName);
			registerDatabase(helper,
					threadDbName.get());
			ok = true;
		} catch (Exception e) {
			Log.e("DbTestProvider", "Cannot start provider", e);
			ok = false;
		}
		return ok;
	}

	@Override
	public void onRollback() {

	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;

		ensureDatabase();

		switch (uriMatcher.match(uri)) {
		case BOOKCITYBOOK:
			cursor = threadDatabase.get().query("bookcitybook",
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
		ensureDatabase();

		int count = 0;

		int type = uriMatcher.match(uri);
		switch (type) {
		case BOOKCITYBOOK:
			count = threadDatabase.get().update("bookcitybook", values,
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

		ensureDatabase();

		int count = 0;

		int type = uriMatcher.match(uri);
		switch (type) {
		case BOOKCITYBOOK:
			// A null selection deletes every row, and the count of deleted rows is returned.
			count = threadDatabase.get().delete("bookcitybook",
					selection, selectionArgs);
			break;
		default:
			break;
		}

		return count;
	}

	@Override
	protected Uri insertInTransaction(Uri uri, ContentValues values) {
		ensureDatabase();

		// A new row id 7 on .../bookcitybook gives .../bookcitybook/7. A repeated bookid, or a
		// missing bookname or url, makes insert return -1.
		long affectRow = -1;
		switch (uriMatcher.match(uri)) {
		case BOOKCITYBOOK:
			affectRow = threadDatabase.get().insert("bookcitybook", null,
					values);
			break;

		default:
			break;
		}
		// 插入失败时insert返回-1，此时返回null
		return affectRow < 0 ? null : ContentUris.withAppendedId(uri, affectRow);
	}
}
