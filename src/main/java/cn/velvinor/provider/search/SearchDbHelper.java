/*
 * Opens the shared search.db database and creates three tables with identical columns for hot,
 * recommended and search-result book entries. getInstance() creates one helper lazily and returns
 * it on every later call. onUpgrade() does nothing, so raising the version would change no tables.
 */
package cn.velvinor.provider.search;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchDbHelper extends SQLiteOpenHelper {
    private static SearchDbHelper instance;
    /**
     * Passed to the constructor the one time a helper is built.
     */
    private static int version = 1;

    private SearchDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public static SearchDbHelper getInstance(Context context) {
        // After the first call, the same helper comes back whatever Context is passed.
        if (instance == null) {
            instance = new SearchDbHelper(context, "search.db", null, version);
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Plain CREATE TABLE with no IF NOT EXISTS. SQLiteOpenHelper calls onCreate() only for a
        // database that does not exist yet.
        sqLiteDatabase.execSQL("CREATE TABLE searchContent_recomm(_id INTEGER  primary KEY autoincrement,bookid varchar,bookname varcahr,firstPy varchar,allPy varchar,hot INTEGER,attribute INTEGER);");
        sqLiteDatabase.execSQL("CREATE TABLE searchContent_hot(_id INTEGER  primary KEY autoincrement,bookid varchar,bookname varcahr,firstPy varchar,allPy varchar,hot INTEGER,attribute INTEGER);");
        sqLiteDatabase.execSQL("CREATE TABLE searchContent_search(_id INTEGER  primary KEY autoincrement,bookid varchar,bookname varcahr,firstPy varchar,allPy varchar,hot INTEGER,attribute INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
