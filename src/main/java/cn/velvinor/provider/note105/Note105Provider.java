/*
 * Serves the per-user bookmark table through a content provider. Each query, insert, update and
 * delete first calls openDatabase(). That method gets the current helper from BookmarkDbHelper.
 * When the helper differs from the one this thread last used, it opens the helper's writable
 * database and stores the helper and the user's database name in thread locals, then registers the
 * helper under that name. Only the plain "bookmark" path (code 1000) reaches the table.
 * "bookmark/#" is matched but handled by no case, so it gives null or 0. The begin, commit and
 * rollback hooks are empty.
 */
package cn.velvinor.provider.note105;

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

public class Note105Provider extends IydAbstractProvider {
    /**
     * Name this thread registered its database under; yieldTransaction() looks the session
     * database up by it.
     */
    private final ThreadLocal<String> dbNameHolder = new ThreadLocal();

    /**
     * Helper this thread last opened. openDatabase() compares against it to notice a new helper
     * after a user change.
     */
    private final ThreadLocal<SQLiteOpenHelper> helperHolder = new ThreadLocal();

    private final ThreadLocal<DbSession> connectionHolder = new ThreadLocal();

    private final ThreadLocal<SQLiteDatabase> writableDb = new ThreadLocal();

    /**
     * Unmatched URIs return -1, which no switch below handles.
     */
    private static UriMatcher URI_MATCHER = new UriMatcher(-1);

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
    public SQLiteOpenHelper getOpenHelper() {
        // Goes through createOpenHelper() on each call, so BookmarkDbHelper.getInstance() rechecks
        // the user every time.
        return createOpenHelper(getContext());
    }

    @Override
    protected ThreadLocal<DbSession> getTransactionHolder() {
        return this.connectionHolder;
    }

    @Override
    public boolean onCreate() {
        // No database is registered here; registration waits until openDatabase() first runs on a
        // thread.
        super.onCreate();
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    // Re-opens the database for this thread whenever the helper (and so the user) has changed.
    private boolean openDatabase() {
        SQLiteOpenHelper helper = getOpenHelper();
        if (helper == null) {
            return false;
        }
        // SQLiteOpenHelper does not override equals, so this compares references, and a helper
        // rebuilt for a new user fails the check on every thread.
        if (!helper.equals(this.helperHolder.get())) {
            this.writableDb.set(helper.getWritableDatabase());
            this.helperHolder.set(helper);
            // Read straight after getInstance() has set it, so it names the database this helper
            // opened.
            this.dbNameHolder.set(BookmarkDbHelper.userDbName);
            SQLiteOpenHelper sqliteOpenHelper = helper;
            registerDatabase(sqliteOpenHelper, this.dbNameHolder.get());
        }
        return true;
    }

    @Override
    protected boolean yieldTransaction(DbSession session) {
        SQLiteDatabase db = session.getDatabase(this.dbNameHolder.get());
        // False when nothing is registered under this thread's name. Otherwise the result is
        // whether the transaction was yielded, with a 4000 ms pause after a yield.
        return (db != null) && db.yieldIfContendedSafely(4000L);
    }

    @Override
    protected SQLiteOpenHelper createOpenHelper(Context context) {
        return BookmarkDbHelper.getInstance(context);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] _selectionArgs, String sortOrder) {
        Cursor c = null;
        if (openDatabase()) {
            switch (URI_MATCHER.match(uri)) {
                case 1000:
                    // Code 1001 and unmatched URIs leave the cursor null.
                    c = this.writableDb.get().query("bookmark", projection, selection, _selectionArgs, null, null, sortOrder);
                    break;
            }

        }

        return c;
    }

    @Override
    protected void notifyChange() {
        // Changes are announced on the authority root rather than on the URI that was changed.
        getContext().getContentResolver().notifyChange(Note105Contract.CONTENT_URI, null);
    }

    @Override
    protected int updateInTransaction(Uri uri, ContentValues values, String selection, String[] _selectionArgs) {
        int result = 0;
        if (openDatabase()) {
            switch (URI_MATCHER.match(uri)) {
                case 1000:
                    result = this.writableDb.get().update("bookmark", values, selection, _selectionArgs);
                    break;
            }

        }

        return result;
    }

    @Override
    protected Uri insertInTransaction(Uri uri, ContentValues values) {
        Uri result = null;
        // Starts at -1, so an unmatched URI leaves the result null. A failed insert
        // returns -1, which also leaves the result null.
        long id = -1L;
        if (openDatabase()) {
            switch (URI_MATCHER.match(uri)) {
                case 1000:
                    id = this.writableDb.get().insert("bookmark", null, values);
                    break;
            }

            // The id is appended to the request URI, so an insert on .../bookmark that gets row 7
            // returns .../bookmark/7.
            if (id >= 0L) result = ContentUris.withAppendedId(uri, id);
        }

        return result;
    }


    @Override
    protected int deleteInTransaction(Uri uri, String selection, String[] _selectionArgs) {
        int result = 0;
        if (openDatabase()) {
            switch (URI_MATCHER.match(uri)) {
                case 1000:
                    result = this.writableDb.get().delete("bookmark", selection, _selectionArgs);
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    static {
        // 1000 is the whole table. 1001, the single-row form, is registered but no operation
        // handles it.
        URI_MATCHER.addURI("com.readingjoy.SWSW.note105", "bookmark", 1000);
        URI_MATCHER.addURI("com.readingjoy.SWSW.note105", "bookmark/#", 1001);
    }

}
