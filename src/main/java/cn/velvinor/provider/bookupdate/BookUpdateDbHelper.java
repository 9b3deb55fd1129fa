/*
 * Opens the one-table "bookupdate" SQLite database, at schema version 2, for the book-update
 * provider. getInstance gives every caller the same helper. Any version change drops the tables
 * and rebuilds an empty mybooks table.
 */
package cn.velvinor.provider.bookupdate;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BookUpdateDbHelper extends SQLiteOpenHelper {
    private static BookUpdateDbHelper instance;

    private final String createTableSql = "CREATE TABLE mybooks ( _id INTEGER primary KEY autoincrement,"
            + "bookid varchar(20),lastchapterid varchar(20),updatenum INTEGER,bookname varchar(30),"
            + "chaptername varchar(30),status INTEGER,date LONG" + ");";

    private BookUpdateDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * The first call's context builds the helper; later calls get that same instance whatever
     * context they pass.
     */
    public static BookUpdateDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BookUpdateDbHelper(context, "bookupdate", null, 2);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change loses all stored rows: the tables are dropped and onCreate recreates
        // mybooks empty.
        db.execSQL("DROP TABLE IF EXISTS mybooks");
        db.execSQL("DROP TABLE IF EXISTS mylist");
        db.execSQL("DROP TABLE IF EXISTS chapterlist");
        onCreate(db);
    }
}
