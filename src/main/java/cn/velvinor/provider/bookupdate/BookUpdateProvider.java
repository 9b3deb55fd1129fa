/*
 * Serves the mybooks table of the book-update database through a content provider. Writes arrive
 * through the overridden *InTransaction hooks of the abstract base, and reads through query. Each
 * of these first caches a writable database for the calling thread, then maps the URI to a table
 * with uriMatcher. Changes are announced once, on the root content URI.
 */
package cn.velvinor.provider.bookupdate;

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

public class BookUpdateProvider extends IydAbstractProvider {

    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Only code 1000, the bare table path, reaches the table. A mybooks/<id> URI matches 1001,
        // which no switch handles, so it gets the default result.
        uriMatcher.addURI(BookUpdateUris.CONTENT_URI.getAuthority(), "mybooks", 1000);
        uriMatcher.addURI(BookUpdateUris.CONTENT_URI.getAuthority(), "mybooks/#", 1001);
    }

    private final ThreadLocal<DbSession> dbHolder = new ThreadLocal<DbSession>();
    /**
     * Each thread keeps its own handle, filled lazily by ensureWritableDatabase. Every method
     * calls that before writableDb.get(), which would otherwise return null.
     */
    private final ThreadLocal<SQLiteDatabase> writableDb = new ThreadLocal<SQLiteDatabase>();

    private void ensureWritableDatabase() {
        if (writableDb.get() == null) {
            writableDb.set(getOpenHelper().getWritableDatabase());
        }
    }

    @Override
    protected int updateInTransaction(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ensureWritableDatabase();
        final int match = uriMatcher.match(uri);
        switch (match) {
            case 1000:
                return writableDb.get().update("mybooks", values, selection, selectionArgs);
            default:
                return 0;
        }
    }

    @Override
    protected int deleteInTransaction(Uri uri, String selection, String[] selectionArgs) {
        ensureWritableDatabase();
        final int match = uriMatcher.match(uri);
        switch (match) {
            case 1000:
                return writableDb.get().delete("mybooks", selection, selectionArgs);
            default:
                return 0;
        }
    }

    @Override
    protected Uri insertInTransaction(Uri uri, ContentValues values) {
        ensureWritableDatabase();
        final int match = uriMatcher.match(uri);
        long id;
        switch (match) {
            case 1000:
                id = writableDb.get().insert("mybooks", null, values);
                break;
            default:
                id = 0;
        }
        // insert returns -1 on failure, which becomes null; a new row id 5 gives the request URI
        // with /5 appended. An unmatched URI keeps id 0 and gets /0 without any insert.
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    protected boolean yieldTransaction(DbSession session) {
        // Gives false if the session holds nothing under "bookupdate", the name registered in
        // onCreate. Otherwise it yields to waiting threads and pauses 4000 ms before resuming.
        final SQLiteDatabase db = session.getDatabase("bookupdate");
        return db != null && db.yieldIfContendedSafely(4000L);
    }

    @Override
    protected SQLiteOpenHelper createOpenHelper(Context context) {
        return BookUpdateDbHelper.getInstance(context);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    protected ThreadLocal<DbSession> getTransactionHolder() {
        return dbHolder;
    }

    @Override
    protected void notifyChange() {
        getContext().getContentResolver().notifyChange(BookUpdateUris.CONTENT_URI, null);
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
        // A failure getting the helper or registering it is logged, and onCreate returns false.
        try {
            final SQLiteOpenHelper helper = getOpenHelper();
            registerDatabase(helper, "bookupdate");
        } catch (final Exception e) {
            Log.e(BookUpdateProvider.class.getSimpleName(), "Cannot start provider", e);
            return false;
        }
        return true;
    }

    @Override
    public void onRollback() {

    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // Reads also use the per-thread writable handle; any URI but the bare table path returns
        // null.
        ensureWritableDatabase();
        int match = uriMatcher.match(uri);
        switch (match) {
            case 1000:
                return writableDb.get().query("mybooks", projection, selection, selectionArgs,
                        null, null, sortOrder);
            default:
                return null;
        }
    }
}
