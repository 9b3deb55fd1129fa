/*
 * Serves the three search tables through a content provider. Each table path maps to a code: 1000
 * for hot, 2000 for recommended and 3000 for search results. onCreate() registers the shared
 * helper under "search.db", the name yieldTransaction() later looks up. Each operation first calls
 * ensureDatabase(), which opens the writable database once per thread and keeps it in a thread
 * local. The single-row paths with an id are matched, but no case handles them, so they give null
 * or 0. Changes are announced on the authority root URI.
 */
package cn.velvinor.provider.search;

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

public class SearchProvider extends IydAbstractProvider {
    /**
     * Returned by getTransactionHolder() so the base class can keep a session for each thread.
     */
    private final ThreadLocal<DbSession> connectionHolder = new ThreadLocal();

    /**
     * Writable database cached for each thread by ensureDatabase().
     */
    private final ThreadLocal<SQLiteDatabase> writableDb = new ThreadLocal();

    /**
     * Unmatched URIs return -1 and fall through every switch below.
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
    protected ThreadLocal<DbSession> getTransactionHolder() {
        return this.connectionHolder;
    }

    @Override
    public boolean onCreate() {
        super.onCreate();
        // Stays false if getting or registering the helper throws, which makes the provider report
        // a failed start.
        boolean started = false;
        try {
            // Registered under "search.db", the same name yieldTransaction() looks up. Any
            // exception is logged and makes onCreate() return false.
            SQLiteOpenHelper sqliteOpenHelper = getOpenHelper();
            this.registerDatabase(sqliteOpenHelper, "search.db");
            started = true;
        } catch (Exception e) {
            Log.e(SearchProvider.class.getSimpleName(), "Cannot start provider", e);
        }

        return started;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private void ensureDatabase() {
        // Opens the database only the first time on each thread; later calls reuse the cached one.
        if (this.writableDb.get() == null) {
            this.writableDb.set(getOpenHelper().getWritableDatabase());
        }

    }

    @Override
    protected boolean yieldTransaction(DbSession session) {
        SQLiteDatabase db = session.getDatabase("search.db");
        // Same lookup as in the bookmark provider, but with the fixed name registered in
        // onCreate().
        return (db != null) && db.yieldIfContendedSafely(4000L);
    }

    @Override
    protected SQLiteOpenHelper createOpenHelper(Context context) {
        return SearchDbHelper.getInstance(context);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] _selectionArgs, String sortOrder) {
        Cursor c = null;
        this.ensureDatabase();
        switch (URI_MATCHER.match(uri)) {
            case 1000:
                // Table chosen by match code; 1000 reads the hot table.
                c = this.writableDb.get().query("searchContent_hot", projection, selection, _selectionArgs, null, null, sortOrder);
                break;
            case 2000:
                c = this.writableDb.get().query("searchContent_recomm", projection, selection, _selectionArgs, null, null, sortOrder);
                break;
            case 3000:
                c = this.writableDb.get().query("searchContent_search", projection, selection, _selectionArgs, null, null, sortOrder);
                break;
            // Codes 1001, 2001, 3001 and -1 end here and return a null cursor.
            default:
                break;
        }

        return c;
    }

    @Override
    protected void notifyChange() {
        getContext().getContentResolver().notifyChange(SearchContract.CONTENT_URI, null);
    }

    @Override
    protected int updateInTransaction(Uri uri, ContentValues values, String selection, String[] _selectionArgs) {
        this.ensureDatabase();
        int result = 0;
        switch (URI_MATCHER.match(uri)) {
            case 1000:
                result = this.writableDb.get().update("searchContent_hot", values, selection, _selectionArgs);
                break;
            case 2000:
                result = this.writableDb.get().update("searchContent_recomm", values, selection, _selectionArgs);
                break;
            case 3000:
                // Last case, so it needs no break; codes with an id leave the result at 0.
                result = this.writableDb.get().update("searchContent_search", values, selection, _selectionArgs);
        }

        return result;
    }

    @Override
    protected Uri insertInTransaction(Uri uri, ContentValues values) {
        this.ensureDatabase();
        // Starts at -1, so an unmatched URI gives null, as does -1 from a failed insert.
        long id = -1L;
        switch (URI_MATCHER.match(uri)) {
            case 1000:
                id = this.writableDb.get().insert("searchContent_hot", null, values);
                break;
            case 2000:
                id = this.writableDb.get().insert("searchContent_recomm", null, values);
                break;
            case 3000:
                id = this.writableDb.get().insert("searchContent_search", null, values);
        }

        // The id is appended to the request URI; a negative id becomes null.
        return id < 0L ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    protected int deleteInTransaction(Uri uri, String selection, String[] _selectionArgs) {
        this.ensureDatabase();
        int result = 0;

        switch (URI_MATCHER.match(uri)) {
            case 1000:
                result = this.writableDb.get().delete("searchContent_hot", selection, _selectionArgs);
                break;
            case 2000:
                result = this.writableDb.get().delete("searchContent_recomm", selection, _selectionArgs);
                break;
            case 3000:
                // Falls into default, which only breaks, so the count stays as deleted.
                result = this.writableDb.get().delete("searchContent_search", selection, _selectionArgs);
            default:
                break;
        }
        return result;
    }

    static {
        // Each table has a whole-table code and a row code one higher; only the whole-table codes
        // are handled.
        URI_MATCHER.addURI("com.readingjoy.SWSW.search", "searchContent_hot", 1000);
        URI_MATCHER.addURI("com.readingjoy.SWSW.search", "searchContent_hot/#", 1001);
        URI_MATCHER.addURI("com.readingjoy.SWSW.search", "searchContent_recomm", 2000);
        URI_MATCHER.addURI("com.readingjoy.SWSW.search", "searchContent_recomm/#", 2001);
        URI_MATCHER.addURI("com.readingjoy.SWSW.search", "searchContent_search", 3000);
        URI_MATCHER.addURI("com.readingjoy.SWSW.search", "searchContent_search/#", 3001);
    }


}
