/*
 * Opens a per-user SQLite database holding one bookmark table, stored in a directory that is named
 * after the current user and passed in through a DatabaseContext. getInstance() sets the static
 * userDbName before it builds a helper, because the constructor reads that name through
 * getDatabasePath(). It also rebuilds the helper when the user differs from the one seen on the
 * previous call. On an upgrade from version 1, stored bookids that contain the storage marker
 * segment are moved onto the device's current root directory, and then onCreate() makes sure the
 * table exists.
 */
package cn.velvinor.provider.note105;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.provider.DatabaseContext;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.user.UserManager;

public class BookmarkDbHelper extends SQLiteOpenHelper {
    /**
     * Current helper. getInstance() replaces it when the user changes, and the constructor also
     * assigns it.
     */
    private static BookmarkDbHelper instance;
    /**
     * Package-visible so that Note105Provider can register the database under the same name. It
     * must be set before the constructor runs, because getDatabasePath() reads it.
     */
    static String userDbName;
    /**
     * User seen on the previous getInstance() call, starting as null; comparing against it detects
     * a change of user.
     */
    private static String lastUser;
    private final String createTableSql;

    private BookmarkDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // The directory is computed from userDbName at this moment, so a later change to
        // userDbName does not move a helper that already exists.
        super(new DatabaseContext(context, getDatabasePath()), name, factory, version);
        this.createTableSql = "CREATE TABLE IF NOT EXISTS [bookmark] ([id] INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT,[chaptername] VARCHAR  NULL,[desc] VARCHAR DEFAULT '0' NOT NULL,[type] INTEGER DEFAULT '0' NOT NULL,[chapterid] VARCHAR  NULL,[bookname] VARCHAR  NULL,[bookid] VARCHAR NOT NULL,[chapteridcloud] VARCHAR  NULL,[pointcloudend] INTEGER  NULL,[pointcloud] INTEGER  NULL,[selectstartpos] INTEGER  NULL,[selectendpos] INTEGER  NULL,[length] INTEGER DEFAULT '0',[localcreatetime] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL,[remark] VARCHAR  NULL)";
        instance = this;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // IF NOT EXISTS lets onUpgrade() call this on a database that already has the table
        // without an error.
        sqLiteDatabase.execSQL(this.createTableSql);
    }

    // Rebases a stored book path onto the current storage root.
    private void updateBookId(SQLiteDatabase db, String bookId, int id) {
        // The match is case-sensitive. Everything from the marker onward is kept and the current
        // root is put in front of it, so "/old/ReadingjoySwSw/b/a.txt" with root "/new" becomes
        // "/new/ReadingjoySwSw/b/a.txt". Paths without the marker are left as they are.
        int initPos = bookId.indexOf("/ReadingjoySwSw/");
        if (initPos != -1) {
            String oldId = bookId.substring(initPos);
            String updateSql = "UPDATE bookmark SET bookid = ? WHERE id = ?";
            String newId = DeviceInfo.getRootDirectory(ReadingJoyApp.appInstance).getPath() + oldId;
            db.execSQL(updateSql, new String[]{newId, String.valueOf(id)});
        }

    }

    private void migrateBookIds(SQLiteDatabase newDb) {
        Cursor c = null;
        try {
            // Reads every row and updates each qualifying row with its own statement, keyed by id.
            c = newDb.rawQuery("SELECT * FROM bookmark", null);

            while (c != null && c.moveToNext()) {
                String oldPath = c.getString(c.getColumnIndex("bookid"));
                int id = c.getInt(c.getColumnIndex("id"));
                // Rows with id 0 or a null or empty bookid are skipped.
                if (id != 0 && oldPath != null && !oldPath.equals("")) {
                    this.updateBookId(newDb, oldPath, id);
                }
            }

            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            // An exception stops the loop, so rows already rewritten keep their new paths and the
            // remaining rows keep their old ones.
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }

        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase newDb, int oldVersion, int currentVersion) {
        // Only oldVersion 1 runs the migration; any other old version goes straight to onCreate().
        switch (oldVersion) {
            case 1:
                this.migrateBookIds(newDb);
        }

        this.onCreate(newDb);
    }

    private static String getDatabasePath() {
        return "/data/data/com.iyd.reader.ReadingJoySWSW.junbo" + "/databases/" + userDbName;
    }

    // Picks the per-user database name and recreates the helper when the user changes.
    static synchronized BookmarkDbHelper getInstance(Context context) {
        // Every call names the current user's directory, so the provider registers the same name
        // the instance was built with.
        if (!TextUtils.isEmpty(UserManager.getUSER())) {
            // For user "abc" this gives "abcnotecache"; a null or empty user gives "notecache".
            userDbName = UserManager.getUSER() + "notecache";
        } else {
            userDbName = "notecache";
        }

        if (instance == null) {
            instance = new BookmarkDbHelper(context, "note105.db", null, 2);
        } else if (!TextUtils.equals(UserManager.getUSER(), lastUser)) {
            userDbName = UserManager.getUSER() + "notecache";
            instance = new BookmarkDbHelper(context, "note105.db", null, 2);
        }

        // Recorded on every call, so the next call compares against this user.
        lastUser = UserManager.getUSER();
        return instance;
    }
}
