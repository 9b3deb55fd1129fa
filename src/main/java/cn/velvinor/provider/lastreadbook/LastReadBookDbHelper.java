/*
 * Opens a per-user SQLite database that holds two book tables, bookcitybook and importbook, with
 * the same columns; only bookcitybook enforces a unique bookid. getInstance picks the file name
 * from UserManager.getUSER() and replaces the shared helper whenever that user differs from the
 * one seen on the previous call. The schema is version 2, and onUpgrade from version 1 rebuilds
 * bookcitybook by copying its rows into a freshly defined table. dbName is public and static, so
 * the provider reads it right after getInstance to learn which file was chosen.
 */
package cn.velvinor.provider.lastreadbook;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.velvinor.user.UserManager;

public class LastReadBookDbHelper extends SQLiteOpenHelper {

    /**
     * The user id seen on the previous getInstance call, or null/empty when there was no user; the
     * next call compares against it.
     */
    private static String lastUserId;
    /**
     * Rewritten on every getInstance call before any helper is built, so it always names the file
     * for the current user.
     */
    public static String dbName = "lastReadBook";
    private static LastReadBookDbHelper instance;

    private LastReadBookDbHelper(Context context, String name,
                                 SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        instance = this;
    }

    // Uses a separate database per logged-in user and recreates the helper when the user changes.
    static synchronized LastReadBookDbHelper getInstance(Context context) {
        if (!TextUtils.isEmpty(UserManager.getUSER())) {
            dbName = "lastReadBook_" + UserManager.getUSER();
        } else {
            dbName = "lastReadBook";
        }
        // The first call builds a helper for whichever name was chosen above.
        if (instance == null) {
            instance = new LastReadBookDbHelper(context, dbName, null, 2);
        } else if (!TextUtils.isEmpty(UserManager.getUSER())
                && !UserManager.getUSER().equals(lastUserId)) {
            // A non-empty user who differs from the previous one gets a new helper. For example,
            // last null and now u1 gives lastReadBook_u1, and u1 followed by u2 gives
            // lastReadBook_u2.
            dbName = "lastReadBook_" + UserManager.getUSER();
            instance = new LastReadBookDbHelper(context, dbName, null, 2);
        } else if (TextUtils.isEmpty(UserManager.getUSER()) && !TextUtils.isEmpty(lastUserId)) {
            // Going from a logged-in user to none reopens the shared lastReadBook file. The same
            // user twice, or no user twice, keeps the current instance.
            instance = new LastReadBookDbHelper(context, dbName, null, 2);
        }
        // Recorded only after the checks, so the next call compares against this call's user.
        lastUserId = UserManager.getUSER();
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets this run against a file that already has the tables. The
        // unique(bookid) constraint makes a second insert of an existing bookid into bookcitybook
        // fail, while importbook accepts duplicates.
        db.execSQL("CREATE TABLE IF NOT EXISTS bookcitybook (" +
                "_id INTEGER primary KEY autoincrement," +
                "bookid varchar(50)," +
                "bookname varchar(50) NOT null," +
                "bookauthor varchar(30)," +
                "bookstatus varchar(10)," +
                "bookcategory varchar(20)," +
                "bookcategoryid varchar(20)," +
                "starlevel INTEGER," +
                "url varchar(256) NOT null," +
                "date LONG," +
                "userid varchar(20)," +
                "pyname varchar(100)," +
                "isread INTEGER," +
                "icon varchar(100)," +
                "sortid INTEGER," +
                "size LONG DEFAULT 0," +
                "tag varchar(200)," +
                "comment varchar(300)," +
                "unique(bookid)" +
                ");");

        db.execSQL("CREATE TABLE IF NOT EXISTS importbook (" +
                "_id INTEGER primary KEY autoincrement," +
                "bookid varchar(50)," +
                "bookname varchar(50) NOT null," +
                "bookauthor varchar(30)," +
                "bookstatus varchar(10)," +
                "bookcategory varchar(20)," +
                "bookcategoryid varchar(20)," +
                "starlevel INTEGER," +
                "url varchar(256) NOT null," +
                "date LONG," +
                "userid varchar(20)," +
                "pyname varchar(100)," +
                "isread INTEGER," +
                "icon varchar(100)," +
                "sortid INTEGER," +
                "size LONG DEFAULT 0," +
                "tag varchar(200)," +
                "comment varchar(300)"
                + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a database at version 1 is migrated, and importbook is left untouched. Renaming
        // first and dropping last keeps the old rows available until they are copied into the new
        // definition.
        if (oldVersion == 1) {
            db
                    .execSQL("ALTER TABLE bookcitybook RENAME TO bookcitybook_temp");
            db.execSQL("CREATE TABLE IF NOT EXISTS bookcitybook (" +
                    "_id INTEGER primary KEY autoincrement," +
                    "bookid varchar(50)," +
                    "bookname varchar(50) NOT null," +
                    "bookauthor varchar(30)," +
                    "bookstatus varchar(10)," +
                    "bookcategory varchar(20)," +
                    "bookcategoryid varchar(20)," +
                    "starlevel INTEGER," +
                    "url varchar(256) NOT null," +
                    "date LONG," +
                    "userid varchar(20)," +
                    "pyname varchar(100)," +
                    "isread INTEGER," +
                    "icon varchar(100)," +
                    "sortid INTEGER," +
                    "size LONG DEFAULT 0," +
                    "tag varchar(200)," +
                    "comment varchar(300)," +
                    "unique(bookid)" +
                    ");");

            // OR IGNORE skips any row that breaks a constraint of the new table, such as a bookid
            // already copied or a null bookname or url, instead of aborting the upgrade. _id is
            // not copied, so the rows get new autoincrement ids.
            db.execSQL("INSERT OR IGNORE INTO bookcitybook ("
                    + "bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,url,"
                    + "date,userid,pyname,isread,icon,sortid,size,tag,comment)" + " SELECT "
                    + "bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,url,"
                    + "date,userid,pyname,isread,icon,sortid,size,tag,comment"
                    + " FROM bookcitybook_temp");
            db.execSQL("DROP TABLE bookcitybook_temp");
        }
    }

}
