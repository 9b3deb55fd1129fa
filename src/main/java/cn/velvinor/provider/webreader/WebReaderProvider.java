/*
 * Serves the web_bookmark and web_bookmark_image tables of the database behind
 * WebReaderDbHelper.getInstance as a content provider built on IydAbstractProvider. Query, update,
 * delete and insert each call ensureDatabase first. It binds this thread to the current helper's
 * writable database and registers that database under the helper's file name; the uri code then
 * selects the table. Updates, deletes and inserts are the in-transaction overrides, with the
 * session held per thread in threadDbSession, and change notices go to
 * NoteProviderUri.CONTENT_URI.
 */
package cn.velvinor.provider.webreader;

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
import cn.velvinor.user.UserManager;

public class WebReaderProvider extends IydAbstractProvider {
	public WebReaderProvider()
	{

	}
	private final ThreadLocal<DbSession> threadDbSession = new ThreadLocal<DbSession>();
	private final ThreadLocal<SQLiteDatabase> threadDatabase = new ThreadLocal<SQLiteDatabase>();
	private final ThreadLocal<SQLiteOpenHelper> threadHelper = new ThreadLocal<SQLiteOpenHelper>();
	private final ThreadLocal<String> threadDbName = new ThreadLocal<String>();

	/**
	 * Each table has a plain code and a /# code. Only the plain codes have cases below, so
	 * web_bookmark/3 or web_bookmark_image/3 matches yet reaches no table.
	 */
	private static final int WEB_BOOKMARK = 1000;
	private static final int WEB_BOOKMARK_ID = 1001;
	private static final int WEB_BOOKMARK_IMAGE = 2000;
	private static final int WEB_BOOKMARK_IMAGE_ID = 2001;
	private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		uriMatcher.addURI("com.readingjoy.SWSW.webreader", "web_bookmark", WEB_BOOKMARK);
		uriMatcher.addURI("com.readingjoy.SWSW.webreader",
				"web_bookmark/#", WEB_BOOKMARK_ID);
		uriMatcher.addURI("com.readingjoy.SWSW.webreader", "web_bookmark_image", WEB_BOOKMARK_IMAGE);
		uriMatcher.addURI("com.readingjoy.SWSW.webreader",
				"web_bookmark_image/#", WEB_BOOKMARK_IMAGE_ID);
	}
	@Override
	public SQLiteOpenHelper getOpenHelper() {
		return createOpenHelper(getContext());
	}

	@Override
	protected ThreadLocal<DbSession> getTransactionHolder() {
		return threadDbSession;
	}

	@Override
	protected SQLiteOpenHelper createOpenHelper(Context context) {
		return WebReaderDbHelper.getInstance(context);
	}

	@Override
	protected void notifyChange() {
		getContext().getContentResolver().notifyChange(NoteProviderUri.CONTENT_URI, null);

	}

	@Override
	protected boolean yieldTransaction(DbSession session) {
		// Needs ensureDatabase or onCreate to have set the name on this thread. With no registered
		// database it reports no yield; otherwise it yields to a waiting thread and sleeps 4000 ms
		// before resuming.
		SQLiteDatabase db = session.getDatabase(threadDbName.get());
		return (db != null && db.yieldIfContendedSafely(4000L));
	}

	@Override
	public void onBegin() {

	}

	@Override
	public void onCommit() {

	}

	@Override
	public void onRollback() {

	}

	@Override
	public boolean onCreate() {
		super.onCreate();
		try {
			// The name is stored for the creating thread only, and registerDatabase then records
			// the current helper under it. A failure is logged and makes onCreate return false.
			threadDbName.set(UserManager.getUSER() + "webreader.db");
			registerDatabase(getOpenHelper(), threadDbName.get());
		} catch (Exception e) {
			Log.e("DbTestProvider", "Cannot start provider", e);
			return false;
		}
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		// Null is returned when no helper is available or the uri matches neither plain table
		// path.
		if (ensureDatabase()) {
			switch (uriMatcher.match(uri)) {

			case WEB_BOOKMARK:
				cursor = threadDatabase.get().query("web_bookmark", projection,
						selection, selectionArgs, null, null, sortOrder);
				break;
			case WEB_BOOKMARK_IMAGE:
				cursor = threadDatabase.get().query("web_bookmark_image", projection,
						selection, selectionArgs, null, null, sortOrder);
				break;
			default:
				break;
			}
		}

		return cursor;
	}

	@Override
	protected int updateInTransaction(Uri uri, ContentValues values, String where, String[] selectionArgs) {
		int affectCount = 0;
		if (ensureDatabase()) {
			switch (uriMatcher.match(uri)) {
	
			case WEB_BOOKMARK:
				affectCount = threadDatabase.get().update("web_bookmark", values, where,
						selectionArgs);
				break;
			case WEB_BOOKMARK_IMAGE:
				affectCount = threadDatabase.get().update("web_bookmark_image", values, where,
						selectionArgs);
				break;
			default:
				break;
			}
		}

		return affectCount;
	}

	@Override
	protected int deleteInTransaction(Uri uri, String selection, String[] selectionArgs) {
		int affectCount = 0;
		// Zero is returned when nothing is bound or the uri has no case; otherwise this is the
		// count from SQLiteDatabase.delete.
		if (ensureDatabase()) {
			switch (uriMatcher.match(uri)) {

			case WEB_BOOKMARK:
				affectCount = threadDatabase.get().delete("web_bookmark", selection, selectionArgs);
				break;
			case WEB_BOOKMARK_IMAGE:
				affectCount = threadDatabase.get().delete("web_bookmark_image", selection, selectionArgs);
				break;
			default:
				break;
			}
		}

		return affectCount;
	}

	@Override
	protected Uri insertInTransaction(Uri uri, ContentValues values) {
		Uri newUri = null;
		if (!ensureDatabase()) {
			return null;
		}
		long newRowId = -1;
		// There is no default branch: an unmatched uri leaves newRowId at -1, the same value
		// insert returns on failure, and both cases return null below.
		switch (uriMatcher.match(uri)) {
		case WEB_BOOKMARK:
			newRowId = threadDatabase.get().insert("web_bookmark", null, values);
			break;
		case WEB_BOOKMARK_IMAGE:
			newRowId = threadDatabase.get().insert("web_bookmark_image", null, values);
			break;
		}

		if (newRowId < 0) {
			return null;
		}

		// For web_bookmark_image with new row 9, the result is web_bookmark_image/9.
		newUri = ContentUris.withAppendedId(uri, newRowId);

		return newUri;
	}

	// Binds this thread to the current helper again when it changed, e.g. after a user switch.
	private boolean ensureDatabase() {
		SQLiteOpenHelper helper = getOpenHelper();
		if (helper == null) {
			return false;
		}

		SQLiteOpenHelper oldHelper = threadHelper.get();
		// A thread with no binding yet has null here, and equals returns false for null, so its
		// first call always opens and registers the current helper.
		if (!helper.equals(oldHelper)) {
			SQLiteDatabase db = helper.getWritableDatabase();
			threadDatabase.set(db);
			threadHelper.set(helper);
			// The name of the file this helper opens. yieldTransaction looks this thread's database
			// up under this name.
			threadDbName.set(helper.getDatabaseName());

			registerDatabase(helper, threadDbName.get());
		}

		return true;
	}

}
