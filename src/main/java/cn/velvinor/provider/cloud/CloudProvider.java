/*
 * Exposes the nine Cloud.db tables through one content-provider authority. uriMatcher turns a
 * table path into a code ending in 000: 1000 auto bookmarks, 2000 covers, 3000 knowledge
 * favorites, 4000 manual bookmarks, 5000 notes, 6000 settings, 7000 shelf menus, 8000 shelf data
 * and 9000 versions. query and the insert, update and delete hooks each switch on that code to
 * pick the table. Every entry point first caches a writable database for the calling thread.
 * Changes are announced once, on the root content URI.
 */
package cn.velvinor.provider.cloud;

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

public class CloudProvider extends IydAbstractProvider {

    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // shelfManagement
        uriMatcher.addURI(CloudUris.CONTENT_URI.getAuthority(), CloudUris.SHELFDATA_TABLE_NAME, 8000);
        // The /# forms give codes ending in 001, which no switch handles. A URI carrying a row id
        // therefore gets the default result: 0 rows changed, an id-0 URI, or a null cursor.
        uriMatcher.addURI(CloudUris.CONTENT_URI.getAuthority(), CloudUris.SHELFDATA_TABLE_NAME + "/#", 8001);
        uriMatcher.addURI(CloudUris.CONTENT_URI.getAuthority(), CloudUris.SHELF_MENU_TABLE_NAME, 7000);
        uriMatcher.addURI(CloudUris.CONTENT_URI.getAuthority(), CloudUris.SHELF_MENU_TABLE_NAME + "/#", 7001);
        uriMatcher.addURI(CloudUris.CONTENT_URI.getAuthority(), CloudUris.BOOK_COVER_TABLE_NAME, 2000);
        uriMatcher.addURI(CloudUris.CONTENT_URI.getAuthority(), CloudUris.BOOK_COVER_TABLE_NAME + "/#", 2001);
        // sync
        uriMatcher.addURI(CloudUris.CONTENT_URI.getAuthority(), CloudUris.AUTO_BOOKMARK_TABLE_NAME, 1000);
        uriMatcher.addURI(CloudUris.CONTENT_URI.getAuthority(), CloudUris.AUTO_BOOKMARK_TABLE_NAME + "/#", 1001);
        uriMatcher.addURI(CloudUris.CONTENT_URI.getAuthority(), CloudUris.MANUAL_BOOKMARK_TABLE_NAME, 4000);
        uriMatcher.addURI(CloudUris.CONTENT_URI.getAuthority(), CloudUris.MANUAL_BOOKMARK_TABLE_NAME + "/#", 4001);
        uriMatcher.addURI(CloudUris.CONTENT_URI.getAuthority(), CloudUris.NOTES_TABLE_NAME, 5000);
        uriMatcher.addURI(CloudUris.CONTENT_URI.getAuthority(), CloudUris.NOTES_TABLE_NAME + "/#", 5001);
        uriMatcher.addURI(CloudUris.CONTENT_URI.getAuthority(), CloudUris.VERSION_TABLE_NAME, 9000);
        uriMatcher.addURI(CloudUris.CONTENT_URI.getAuthority(), CloudUris.VERSION_TABLE_NAME + "/#", 9001);
        uriMatcher.addURI(CloudUris.CONTENT_URI.getAuthority(), CloudUris.CLOUD_SETTING_TABLE_NAME, 6000);
        uriMatcher.addURI(CloudUris.CONTENT_URI.getAuthority(), CloudUris.CLOUD_SETTING_TABLE_NAME + "/#", 6001);
        //知识库收藏的云同步
        uriMatcher.addURI(CloudUris.CONTENT_URI.getAuthority(), CloudUris.KNOWLEDGE_FAVORITE, 3000);
        uriMatcher.addURI(CloudUris.CONTENT_URI.getAuthority(), CloudUris.KNOWLEDGE_FAVORITE + "/#", 3001);
    }

    /**
     * Per-thread session state, handed to the abstract base through getTransactionHolder.
     */
    private final ThreadLocal<DbSession> dbHolder = new ThreadLocal<DbSession>();
    /**
     * One writable handle for each thread, set on first use by ensureWritableDatabase.
     */
    private final ThreadLocal<SQLiteDatabase> writableDb = new ThreadLocal<SQLiteDatabase>();

    /**
     * The first call on a thread opens the writable database through the helper; later calls on
     * that thread reuse the cached handle.
     */
    private void ensureWritableDatabase() {
        if (writableDb.get() == null) {
            writableDb.set(getOpenHelper().getWritableDatabase());
        }
    }

    @Override
    protected int updateInTransaction(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Returns the count of changed rows. The selection passes straight through, so a null
        // selection updates every row of the chosen table.
        ensureWritableDatabase();
        final int match = uriMatcher.match(uri);
        switch (match) {
            case 1000:
                return writableDb.get().update(CloudUris.AUTO_BOOKMARK_TABLE_NAME, values, selection, selectionArgs);
            case 2000:
                return writableDb.get().update(CloudUris.BOOK_COVER_TABLE_NAME, values, selection, selectionArgs);
            case 3000:
                return writableDb.get().update(CloudUris.KNOWLEDGE_FAVORITE, values, selection, selectionArgs);
            case 4000:
                return writableDb.get().update(CloudUris.MANUAL_BOOKMARK_TABLE_NAME, values, selection, selectionArgs);
            case 5000:
                return writableDb.get().update(CloudUris.NOTES_TABLE_NAME, values, selection, selectionArgs);
            case 6000:
                return writableDb.get().update(CloudUris.CLOUD_SETTING_TABLE_NAME, values, selection, selectionArgs);
            case 7000:
                return writableDb.get().update(CloudUris.SHELF_MENU_TABLE_NAME, values, selection, selectionArgs);
            case 8000:
                return writableDb.get().update(CloudUris.SHELFDATA_TABLE_NAME, values, selection, selectionArgs);
            case 9000:
                return writableDb.get().update(CloudUris.VERSION_TABLE_NAME, values, selection, selectionArgs);
            default:
                return 0;
        }
    }

    @Override
    protected int deleteInTransaction(Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row of the table, but SQLiteDatabase then reports 0
        // rather than the count. Passing "1" as the selection deletes all rows and returns the
        // real count.
        ensureWritableDatabase();
        final int match = uriMatcher.match(uri);
        switch (match) {
            case 1000:
                return writableDb.get().delete(CloudUris.AUTO_BOOKMARK_TABLE_NAME, selection, selectionArgs);
            case 2000:
                return writableDb.get().delete(CloudUris.BOOK_COVER_TABLE_NAME, selection, selectionArgs);
            case 3000:
                return writableDb.get().delete(CloudUris.KNOWLEDGE_FAVORITE, selection, selectionArgs);
            case 4000:
                return writableDb.get().delete(CloudUris.MANUAL_BOOKMARK_TABLE_NAME, selection, selectionArgs);
            case 5000:
                return writableDb.get().delete(CloudUris.NOTES_TABLE_NAME, selection, selectionArgs);
            case 6000:
                return writableDb.get().delete(CloudUris.CLOUD_SETTING_TABLE_NAME, selection, selectionArgs);
            case 7000:
                return writableDb.get().delete(CloudUris.SHELF_MENU_TABLE_NAME, selection, selectionArgs);
            case 8000:
                return writableDb.get().delete(CloudUris.SHELFDATA_TABLE_NAME, selection, selectionArgs);
            case 9000:
                return writableDb.get().delete(CloudUris.VERSION_TABLE_NAME, selection, selectionArgs);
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
                // With no null-column hack, an empty ContentValues makes insert fail and return
                // -1, which ends as a null result below.
                id = writableDb.get().insert(CloudUris.AUTO_BOOKMARK_TABLE_NAME, null, values);
                break;
            case 2000:
                id = writableDb.get().insert(CloudUris.BOOK_COVER_TABLE_NAME, null, values);
                break;
            case 3000:
                id = writableDb.get().insert(CloudUris.KNOWLEDGE_FAVORITE, null, values);
                break;
            case 4000:
                id = writableDb.get().insert(CloudUris.MANUAL_BOOKMARK_TABLE_NAME, null, values);
                break;
            case 5000:
                id = writableDb.get().insert(CloudUris.NOTES_TABLE_NAME, null, values);
                break;
            case 6000:
                id = writableDb.get().insert(CloudUris.CLOUD_SETTING_TABLE_NAME, null, values);
                break;
            case 7000:
                id = writableDb.get().insert(CloudUris.SHELF_MENU_TABLE_NAME, null, values);
                break;
            case 8000:
                id = writableDb.get().insert(CloudUris.SHELFDATA_TABLE_NAME, null, values);
                break;
            case 9000:
                id = writableDb.get().insert(CloudUris.VERSION_TABLE_NAME, null, values);
                break;
            default:
                id = 0;
        }
        // -1 from a failed insert becomes null. A new row 12 gives, for example, NOTES_URI with
        // /12 appended. An unmatched URI keeps id 0 and gets /0 without any insert.
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    protected boolean yieldTransaction(DbSession session) {
        // Looks the database up by CLOUD_DB_NAME, the same key onCreate registers. If nothing is
        // registered it returns false. Otherwise it yields to waiting threads and pauses 4000 ms
        // before resuming.
        final SQLiteDatabase db = session.getDatabase(CloudUris.CLOUD_DB_NAME);
        return db != null && db.yieldIfContendedSafely(4000L);
    }

    @Override
    protected SQLiteOpenHelper createOpenHelper(Context context) {
        return CloudDbHelper.getInstance(context);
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
        // A single notification on the root URI covers a change to any of the nine tables.
        getContext().getContentResolver().notifyChange(CloudUris.CONTENT_URI, null);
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
        // A failure getting the helper or registering it is logged, and the provider reports that
        // it did not start.
        try {
            final SQLiteOpenHelper helper = getOpenHelper();
            registerDatabase(helper, CloudUris.CLOUD_DB_NAME);
        } catch (final Exception e) {
            Log.e(CloudProvider.class.getSimpleName(), "Cannot start provider", e);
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
        // Reads go through the per-thread writable handle. The cases cover the same nine codes as
        // the write hooks, in a different order; anything else returns null.
        ensureWritableDatabase();
        int match = uriMatcher.match(uri);
        switch (match) {
            case 8000:
                return writableDb.get().query(CloudUris.SHELFDATA_TABLE_NAME, projection, selection,
                        selectionArgs, null, null, sortOrder);
            case 7000:
                return writableDb.get().query(CloudUris.SHELF_MENU_TABLE_NAME, projection, selection,
                        selectionArgs, null, null, sortOrder);
            case 2000:
                return writableDb.get().query(CloudUris.BOOK_COVER_TABLE_NAME, projection, selection,
                        selectionArgs, null, null, sortOrder);
            case 1000:
                return writableDb.get().query(CloudUris.AUTO_BOOKMARK_TABLE_NAME, projection, selection,
                        selectionArgs, null, null, sortOrder);
            case 4000:
                return writableDb.get().query(CloudUris.MANUAL_BOOKMARK_TABLE_NAME, projection, selection,
                        selectionArgs, null, null, sortOrder);
            case 5000:
                return writableDb.get().query(CloudUris.NOTES_TABLE_NAME, projection, selection,
                        selectionArgs, null, null, sortOrder);
            case 9000:
                return writableDb.get().query(CloudUris.VERSION_TABLE_NAME, projection, selection,
                        selectionArgs, null, null, sortOrder);
            case 6000:
                return writableDb.get().query(CloudUris.CLOUD_SETTING_TABLE_NAME, projection, selection,
                        selectionArgs, null, null, sortOrder);
            case 3000:
                return writableDb.get().query(CloudUris.KNOWLEDGE_FAVORITE, projection, selection,
                        selectionArgs, null, null, sortOrder);
            default:
                return null;
        }
    }
}
