/*
 * Serves the per-user last-read-book database through a content provider; update, delete and
 * insert are the base class's *InTransaction hooks, and query is called directly. Each data method
 * first calls openDatabase, which fetches the helper for the current user from
 * LastReadBookDbHelper. If that helper is a different object from the one cached for the thread,
 * openDatabase opens it for writing and registers it by file name. Only the two bare table URIs
 * reach a table; every other code, and any unmatched URI, falls to the default branch. The open
 * database, its helper and its file name are held in ThreadLocals, so each thread caches its own
 * handle.
 */
package cn.velvinor.provider.lastreadbook;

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

public class LastReadBookProvider extends IydAbstractProvider {

    /**
     * A per-thread session, handed to the base class through getTransactionHolder.
     */
    private final ThreadLocal<DbSession> transactionHolder = new ThreadLocal();
    /**
     * These three ThreadLocals hold the open database, the helper it came from and that helper's
     * file name; openDatabase refreshes all three together.
     */
    private final ThreadLocal<SQLiteDatabase> database = new ThreadLocal();
    private final ThreadLocal<SQLiteOpenHelper> dbHelper = new ThreadLocal();
    private final ThreadLocal<String> dbName = new ThreadLocal();

    // Re-opens the database when the helper changed (e.g. another user logged in).
    private void openDatabase() {
        // getOpenHelper runs LastReadBookDbHelper.getInstance, which builds a new helper when the
        // logged-in user changes. That new object fails this identity check.
        SQLiteOpenHelper helper = getOpenHelper();
        // On a thread's first call dbHelper.get() is null, so this check fails and the database is
        // opened.
        if (helper.equals(this.dbHelper.get())) {
            return;
        }
        // getWritableDatabase creates or upgrades the file through the helper's onCreate/onUpgrade
        // when needed.
        this.database.set(helper.getWritableDatabase());
        this.dbHelper.set(helper);
        // The name of the file this helper opens.
        this.dbName.set(helper.getDatabaseName());
        // Registered under the same name that yieldTransaction later passes to
        // dbSession.getDatabase.
        registerDatabase(helper, this.dbName.get());
    }

    /**
     * -1 is the code that match returns for an unregistered URI, which sends it to each switch's
     * default branch.
     */
    private static UriMatcher uriMatcher = new UriMatcher(-1);

    static {
        // Codes 1000–1018 belong to bookcitybook and 2000–2018 to importbook. Only 1000 and 2000
        // are handled below, so id (#) and column paths return 0 or null.
        uriMatcher.addURI(LastReadBookContract.CONTENT_URI.getAuthority(), "bookcitybook", 1000);
        uriMatcher.addURI(LastReadBookContract.CONTENT_URI.getAuthority(), "bookcitybook/#", 1001);
        uriMatcher.addURI(LastReadBookContract.CONTENT_URI.getAuthority(), "bookcitybook/bookid", 1002);

        uriMatcher.addURI(LastReadBookContract.CONTENT_URI.getAuthority(), "bookcitybook/bookname", 1003);
        uriMatcher.addURI(LastReadBookContract.CONTENT_URI.getAuthority(), "bookcitybook/bookauthor", 1004);
        uriMatcher.addURI(LastReadBookContract.CONTENT_URI.getAuthority(), "bookcitybook/bookstatus", 1005);

        uriMatcher.addURI(LastReadBookContract.CONTENT_URI.getAuthority(), "bookcitybook/bookcategory", 1006);
        uriMatcher.addURI(LastReadBookContract.CONTENT_URI.getAuthority(), "bookcitybook/bookcategoryid", 1007);
        uriMatcher.addURI(LastReadBookContract.CONTENT_URI.getAuthority(), "bookcitybook/starlevel", 1008);
        uriMatcher.addURI(LastReadBookContract.CONTENT_URI.getAuthority(), "bookcitybook/url", 1009);

        uriMatcher.addURI(LastReadBookContract.CONTENT_URI.getAuthority(), "bookcitybook/date", 1010);
        uriMatcher.addURI(LastReadBookContract.CONTENT_URI.getAuthority(), "bookcitybook/userid", 1011);
        uriMatcher.addURI(LastReadBookContract.CONTENT_URI.getAuthority(), "bookcitybook/pyname", 1012);
        uriMatcher.addURI(LastReadBookContract.CONTENT_URI.getAuthority(), "bookcitybook/isread", 1013);
        uriMatcher.addURI(LastReadBookContract.CONTENT_URI.getAuthority(), "bookcitybook/icon", 1014);
        uriMatcher.addURI(LastReadBookContract.CONTENT_URI.getAuthority(), "bookcitybook/storid", 1015);
        uriMatcher.addURI(LastReadBookContract.CONTENT_URI.getAuthority(), "bookcitybook/size", 1016);
        uriMatcher.addURI(LastReadBookContract.CONTENT_URI.getAuthority(), "bookcitybook/tag", 1017);
        uriMatcher.addURI(LastReadBookContract.CONTENT_URI.getAuthority(), "bookcitybook/comment", 1018);

        uriMatcher.addURI(LastReadBookContract.CONTENT_URI.getAuthority(), "importbook", 2000);
        uriMatcher.addURI(LastReadBookContract.CONTENT_URI.getAuthority(), "importbook/#", 2001);
        uriMatcher.addURI(LastReadBookContract.CONTENT_URI.getAuthority(), "importbook/bookid", 2002);

        uriMatcher.addURI(LastReadBookContract.CONTENT_URI.getAuthority(), "importbook/bookname", 2003);
        uriMatcher.addURI(LastReadBookContract.CONTENT_URI.getAuthority(), "importbook/bookauthor", 2004);
        uriMatcher.addURI(LastReadBookContract.CONTENT_URI.getAuthority(), "importbook/bookstatus", 2005);

        uriMatcher.addURI(LastReadBookContract.CONTENT_URI.getAuthority(), "importbook/bookcategory", 2006);
        uriMatcher.addURI(LastReadBookContract.CONTENT_URI.getAuthority(), "importbook/bookcategoryid", 2007);
        uriMatcher.addURI(LastReadBookContract.CONTENT_URI.getAuthority(), "importbook/starlevel", 2008);
        uriMatcher.addURI(LastReadBookContract.CONTENT_URI.getAuthority(), "importbook/url", 2009);

        uriMatcher.addURI(LastReadBookContract.CONTENT_URI.getAuthority(), "importbook/date", 2010);
        uriMatcher.addURI(LastReadBookContract.CONTENT_URI.getAuthority(), "importbook/userid", 2011);
        uriMatcher.addURI(LastReadBookContract.CONTENT_URI.getAuthority(), "importbook/pyname", 2012);
        uriMatcher.addURI(LastReadBookContract.CONTENT_URI.getAuthority(), "importbook/isread", 2013);
        uriMatcher.addURI(LastReadBookContract.CONTENT_URI.getAuthority(), "importbook/icon", 2014);
        uriMatcher.addURI(LastReadBookContract.CONTENT_URI.getAuthority(), "importbook/storid", 2015);
        uriMatcher.addURI(LastReadBookContract.CONTENT_URI.getAuthority(), "importbook/size", 2016);
        uriMatcher.addURI(LastReadBookContract.CONTENT_URI.getAuthority(), "importbook/tag", 2017);
        uriMatcher.addURI(LastReadBookContract.CONTENT_URI.getAuthority(), "importbook/comment", 2018);

    }

    /**
     * Returns the number of rows changed. The selection is passed through unchanged, so a null
     * selection updates every row in the table.
     */
    @Override
    protected int updateInTransaction(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        this.openDatabase();
        int match = uriMatcher.match(uri);
        int count = 0;
        switch (match) {
            case 1000:
                count = database.get().update("bookcitybook", values, selection, selectionArgs);
                break;
            case 2000:
                count = database.get().update("importbook", values, selection, selectionArgs);
                break;
            default:
                break;
        }
        return count;
    }

    /**
     * A null selection deletes every row in the table and returns that count.
     */
    @Override
    protected int deleteInTransaction(Uri uri, String selection, String[] selectionArgs) {
        this.openDatabase();
        int match = uriMatcher.match(uri);
        int count = 0;
        switch (match) {
            case 1000:
                count = database.get().delete("bookcitybook", selection, selectionArgs);
                break;
            case 2000:
                count = database.get().delete("importbook", selection, selectionArgs);
                break;
            default:
                break;
        }
        return count;
    }

    @Override
    protected Uri insertInTransaction(Uri uri, ContentValues values) {
        this.openDatabase();
        int match = uriMatcher.match(uri);
        // -1 stays the result for any unhandled URI, so that case follows the same null path as a
        // failed insert.
        long id = -1;
        switch (match) {
            case 1000:
                id = database.get().insert("bookcitybook", null, values);
                break;
            case 2000:
                id = database.get().insert("importbook", null, values);
                break;
            default:
                break;
        }

        // SQLiteDatabase.insert returns -1 on failure, for example a duplicate bookid in
        // bookcitybook or a null bookname or url. A success with row id 7 returns the table URI
        // with /7 appended.
        if (id < 0) {
            return null;
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    protected boolean yieldTransaction(DbSession dbSession) {
        // Looks up the session's database by this thread's file name and yields only if another
        // thread is waiting, pausing 4000 ms after a yield.
        SQLiteDatabase db = dbSession.getDatabase(dbName.get());
        return db != null && db.yieldIfContendedSafely(4000L);
    }

    @Override
    protected SQLiteOpenHelper createOpenHelper(Context context) {
        // The helper may be a new object when the user has changed since the last call.
        return LastReadBookDbHelper.getInstance(context);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    protected ThreadLocal<DbSession> getTransactionHolder() {
        return transactionHolder;
    }

    @Override
    protected void notifyChange() {
        // Changes to either table produce a single notification on the root URI.
        getContext().getContentResolver().notifyChange(
                LastReadBookContract.CONTENT_URI, null);
    }

    @Override
    public SQLiteOpenHelper getOpenHelper() {
        // Runs getInstance on every call, so the user check happens on every data operation.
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
        try {
            SQLiteOpenHelper helper = getOpenHelper();
            // Read right after getOpenHelper, because getInstance has just set the static name for
            // the current user. This sets only the calling thread's name; other threads fill
            // theirs in openDatabase.
            this.dbName.set(LastReadBookDbHelper.dbName);
            registerDatabase(helper, dbName.get());
            return true;
        } catch (Exception e) {
            Log.e("DbTestProvider", "Cannot start provider", e);
        }
        // Reached only when opening or registering threw, in which case the provider reports that
        // it failed to start.
        return false;
    }

    @Override
    public void onRollback() {

    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A fresh or changed helper is opened before matching, so the query runs against the
        // current user's file.
        this.openDatabase();
        int match = uriMatcher.match(uri);
        Cursor cursor = null;
        switch (match) {
            case 1000:
                cursor = database.get().query("bookcitybook", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 2000:
                cursor = database.get().query("importbook", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            default:
                break;
        }
        // Null for unmatched URIs, including id and column paths; otherwise the cursor has no
        // grouping or having clause.
        return cursor;
    }
}
