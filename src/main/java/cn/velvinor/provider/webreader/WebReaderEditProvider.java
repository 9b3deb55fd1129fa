/*
 * Serves two tables, bookNoteEdit and bookNoteEditAction, from the helper returned by
 * WebReaderEditDbHelper.getInstance, as a content provider built on IydAbstractProvider. Each
 * operation starts with ensureDatabase, which rebinds this thread's database, helper and file name
 * whenever getOpenHelper returns a different helper object. The operation then uses the uri code
 * to pick the table. The /# forms of both paths are registered but have no case, so those uris
 * touch no table. Changes are announced on WebReaderEditContract.CONTENT_URI.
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

public class WebReaderEditProvider extends IydAbstractProvider {
	public WebReaderEditProvider()
	{

	}
	/**
	 * Thread-local state: getTransactionHolder gives the session slot to the base class.
	 * ensureDatabase sets the database, helper and name together, and they must stay in step
	 * because yieldTransaction reads the name.
	 */
	private final ThreadLocal<DbSession> threadDbSession = new ThreadLocal<DbSession>();
	private final ThreadLocal<SQLiteDatabase> threadDatabase = new ThreadLocal<SQLiteDatabase>();
	private final ThreadLocal<SQLiteOpenHelper> threadHelper = new ThreadLocal<SQLiteOpenHelper>();
	private final ThreadLocal<String> threadDbName = new ThreadLocal<String>();

	private static final int BOOK_NOTE_EDIT = 1000;
	private static final int BOOK_NOTE_EDIT_ID = 1001;
	/**
	 * The second table's codes start at 2000, so they never clash with the bookNoteEdit codes.
	 */
	private static final int BOOK_NOTE_EDIT_ACTION = 2000;
	private static final int BOOK_NOTE_EDIT_ACTION_ID = 2001;
	private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		uriMatcher.addURI("com.readingjoy.SWSW.webreaderedit", "bookNoteEdit", BOOK_NOTE_EDIT);
		uriMatcher.addURI("com.readingjoy.SWSW.webreaderedit",
				"bookNoteEdit/#", BOOK_NOTE_EDIT_ID);
		uriMatcher.addURI("com.readingjoy.SWSW.webreaderedit", "bookNoteEditAction", BOOK_NOTE_EDIT_ACTION);
		uriMatcher.addURI("com.readingjoy.SWSW.webreaderedit",
				"bookNoteEditAction/#", BOOK_NOTE_EDIT_ACTION_ID);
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
		return WebReaderEditDbHelper.getInstance(context);
	}

	@Override
	protected void notifyChange() {
		getContext().getContentResolver().notifyChange(WebReaderEditContract.CONTENT_URI, null);

	}

	@Override
	protected boolean yieldTransaction(DbSession session) {
		SQLiteDatabase db = session.getDatabase(threadDbName.get());
		// Returns false when no session database is registered under this thread's name. Otherwise
		// it yields to a waiting thread and sleeps 4000 ms before resuming if it did yield.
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
			// Set on the creating thread only, since threadDbName is thread-local; a thread that
			// never runs onCreate gets its name from ensureDatabase. Any exception here fails the
			// provider start.
			threadDbName.set(UserManager.getUSER() + "webreaderedit.db");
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
		// A null cursor comes back when no helper is available or the uri is not one of the two
		// plain table paths.
		if (ensureDatabase()) {
			switch (uriMatcher.match(uri)) {

			case BOOK_NOTE_EDIT:
				cursor = threadDatabase.get().query("bookNoteEdit", projection,
						selection, selectionArgs, null, null, sortOrder);
				break;
			case BOOK_NOTE_EDIT_ACTION:
				cursor = threadDatabase.get().query("bookNoteEditAction", projection,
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
		// Returns 0 when the database cannot be bound or the uri has no case, which includes the
		// /# forms.
		if (ensureDatabase()) {
			switch (uriMatcher.match(uri)) {
	
			case BOOK_NOTE_EDIT:
				affectCount = threadDatabase.get().update("bookNoteEdit", values, where,
						selectionArgs);
				break;
			case BOOK_NOTE_EDIT_ACTION:
				affectCount = threadDatabase.get().update("bookNoteEditAction", values, where,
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
		if (ensureDatabase()) {
			switch (uriMatcher.match(uri)) {

			case BOOK_NOTE_EDIT:
				affectCount = threadDatabase.get().delete("bookNoteEdit", selection, selectionArgs);
				break;
			case BOOK_NOTE_EDIT_ACTION:
				affectCount = threadDatabase.get().delete("bookNoteEditAction", selection, selectionArgs);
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
		// There is no default branch: an unmatched uri keeps newRowId at -1, and the method
		// returns null, the same as when SQLiteDatabase.insert reports -1 on failure.
		switch (uriMatcher.match(uri)) {
		case BOOK_NOTE_EDIT:
			newRowId = threadDatabase.get().insert("bookNoteEdit", null, values);
			break;
		case BOOK_NOTE_EDIT_ACTION:
			newRowId = threadDatabase.get().insert("bookNoteEditAction", null, values);
			break;
		}

		if (newRowId < 0) {
			return null;
		}

		// The row id is appended to the request uri, so bookNoteEditAction with new row 5 becomes
		// bookNoteEditAction/5.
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
		// first call always takes this branch.
		if (!helper.equals(oldHelper)) {
			SQLiteDatabase db = helper.getWritableDatabase();
			threadDatabase.set(db);
			threadHelper.set(helper);
			// The name of the file this helper opens. yieldTransaction looks this thread's database up
			// under this name.
			threadDbName.set(helper.getDatabaseName());

			registerDatabase(helper, threadDbName.get());
		}

		return true;
	}

}
