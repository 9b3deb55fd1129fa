/*
 * Exposes one SQLite table, payment, through a content provider built on IydAbstractProvider.
 * Query and the insert, update and delete overrides each map the URI through the shared static
 * UriMatcher, then run against a writable database cached per thread. onCreate registers the open
 * helper under the name iydpay, which yieldTransaction looks up again. notifyChange signals the
 * provider's root URI.
 */
package cn.velvinor.provider.iydpay;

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

public class IydPayProvider extends IydAbstractProvider {
	/**
	 * Built once in the static block. Code 1000 names the whole payment table and 1001 a numeric
	 * item path; the methods below act only on 1000.
	 */
	private static UriMatcher uriMatcher;
	/**
	 * Per-thread session slot, returned to the base class by getTransactionHolder.
	 */
	private final ThreadLocal<DbSession> threadHelpers = new ThreadLocal<DbSession>();
	/**
	 * Each thread keeps its own database reference here. ensureWritableDatabase fills it lazily,
	 * and this class never clears it.
	 */
	private final ThreadLocal<SQLiteDatabase> threadDatabases = new ThreadLocal<SQLiteDatabase>();

	static {

		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		uriMatcher.addURI("com.readingjoy.SWSW.jubo.iydpay", "payment", 1000);
		uriMatcher.addURI("com.readingjoy.SWSW.jubo.iydpay", "payment/#", 1001);

	}

	/**
	 * Must run before any threadDatabases.get() below. The first call on a thread asks the open
	 * helper for a writable database, and later calls reuse it.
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

		// Selection and arguments pass to SQLite unchanged. An unmatched URI leaves count at 0.
		switch (uriMatcher.match(uri)) {
		case 1000:
			count = threadDatabases.get().update("payment", values, selection, selectionArgs);
			break;

		default:
			break;
		}

		return count;
	}

	@Override
	protected int deleteInTransaction(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		ensureWritableDatabase();

		switch (uriMatcher.match(uri)) {
		case 1000:
			count = threadDatabases.get().delete("payment", selection, selectionArgs);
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
			result = threadDatabases.get().insert("payment", null, values);
			break;
		}

		// SQLiteDatabase.insert returns -1 on failure, and -1 also remains when the URI does not
		// match; either gives null. A new row id of 7 on the payment URI yields that URI with /7
		// appended.
		return (result < 0) ? null : ContentUris.withAppendedId(uri, result);
	}

	@Override
	protected boolean yieldTransaction(DbSession dbHelper) {
		// This name must match the one passed to registerDatabase in onCreate; otherwise db is null
		// and no yield happens.
		SQLiteDatabase db = dbHelper.getDatabase("iydpay");

		if (db != null) {
			// Hands the lock to a waiting thread if one is contending and pauses 4000 ms after
			// yielding. Returns true only if it yielded.
			return db.yieldIfContendedSafely(4000);

		}

		return false;
	}

	@Override
	protected SQLiteOpenHelper createOpenHelper(Context context) {
		return PaymentDatabaseHelper.getInstance(context);
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	@Override
	protected ThreadLocal<DbSession> getTransactionHolder() {
		return this.threadHelpers;
	}

	@Override
	protected void notifyChange() {
		// Signals the root URI rather than the table path, so one notification covers every
		// change.
		getContext().getContentResolver().notifyChange(PaymentContract.CONTENT_URI, null);
	}

	/**
	 * Transaction callbacks do no extra work at begin, commit or rollback.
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
		// A failure while registering the helper is logged and reported as false instead of
		// thrown.
		try {

			registerDatabase(getOpenHelper(), "iydpay");

			return true;

		} catch (Exception ex) {
			Log.e(IydPayProvider.class.getSimpleName(), "Cannot start provider", ex);

			return false;
		}
	}

	@Override
	public void onRollback() {

	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor result = null;
		// Reads also use the writable per-thread database. An unmatched URI returns a null cursor.
		ensureWritableDatabase();

		switch (uriMatcher.match(uri)) {
		case 1000:
			result = threadDatabases.get().query("payment", projection, selection, selectionArgs, null, null, sortOrder);
			break;
		}

		return result;

	}

}
