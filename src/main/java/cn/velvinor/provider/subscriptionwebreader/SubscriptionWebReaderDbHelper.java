/*
 * Supplies one SQLiteOpenHelper at a time for a per-user file holding the web_bookmark table, at
 * schema version 6. getInstance builds the file name from the user value and drops the cached
 * helper when that name differs from the one in dbName, then creates a new helper; the constructor
 * also stores the new object as the cached instance. onCreate builds the table from
 * createTableSql. onUpgrade either rebuilds the table empty or copies the rows into a fresh table.
 */
package cn.velvinor.provider.subscriptionwebreader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.velvinor.user.UserManager;

public class SubscriptionWebReaderDbHelper extends SQLiteOpenHelper {

	private static SubscriptionWebReaderDbHelper instance;
	private final String createTableSql =
	"CREATE TABLE web_bookmark (" +
			"_id INTEGER PRIMARY KEY," +
	        "book_id TEXT," +
			"book_name TEXT," +
			"chapter_id TEXT," +
			"chapter_name TEXT," +
			"_type INTEGER," +
			"_lable TEXT," +
			"_note TEXT," +
			"_note_type TEXT," +
			"_note_operateid TEXT," +
			"_note_color TEXT," +
			"_note_start INTEGER," +
			"_note_end INTEGER," +
			"[localcreatetime] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL," +
			"_percent TEXT," +
			"pointcloudend INTEGER," +
			"pointcloud INTEGER," +
			"selectstartpos INTEGER," +
			"selectendpos INTEGER," +
			"length INTEGER DEFAULT '0'," +
			"_rich_keyword TEXT," +
			"_rich_keyword_online TEXT DEFAULT ''" +
			")";
	
	/**
	 * Holds the last composed file name; getInstance compares against it to decide whether the
	 * cached helper belongs to the current user.
	 */
	static String dbName = "subscriptionWebreader.db";
	private static final int DATABASE_VERSION = 6;
	private SubscriptionWebReaderDbHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory cursorFactory,
			int databaseVersion) {
		super(context, databaseName, cursorFactory, databaseVersion);
		instance = this;
	}
	
	/**
	 * Synchronized, so the name comparison, the dbName update and the construction happen under
	 * one lock, and a second caller sees the helper the first one built.
	 */
	static synchronized SubscriptionWebReaderDbHelper getInstance(Context context)
    {
		String newUser = UserManager.getUSER() + "subscriptionWebreader.db";
		
		// every user has a database of their own
		if(!newUser.equals(dbName))
		{
			instance = null;
		}
		
		dbName = newUser;
		
    	if(instance == null)
    	{
    		instance = new SubscriptionWebReaderDbHelper(context, dbName, null, DATABASE_VERSION);
    	}
    
        return instance;
    	
    }
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createTableSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Versions below 5 are not migrated: the table is dropped and recreated, so the bookmarks
		// they held are lost.
		if (oldVersion < 5) {
			db.execSQL("DROP TABLE IF EXISTS web_bookmark");
			onCreate(db);
		} else if (oldVersion == 5) {
			// rebuild the table, filling both keyword columns from the label
			db.execSQL("ALTER TABLE web_bookmark RENAME TO web_bookmark_temp");
			String createtableSql = "CREATE TABLE web_bookmark (" +
					"_id INTEGER PRIMARY KEY," +
					"book_id TEXT," +
					"book_name TEXT," +
					"chapter_id TEXT," +
					"chapter_name TEXT," +
					"_type INTEGER," +
					"_lable TEXT," +
					"_note TEXT," +
					"_note_type TEXT," +
					"_note_operateid TEXT," +
					"_note_color TEXT," +
					"_note_start INTEGER," +
					"_note_end INTEGER," +
					"[localcreatetime] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL," +
					"_percent TEXT," +
					"pointcloudend INTEGER," +
					"pointcloud INTEGER," +
					"selectstartpos INTEGER," +
					"selectendpos INTEGER," +
					"length INTEGER DEFAULT '0'," +
					"_rich_keyword TEXT," +
					"_rich_keyword_online TEXT DEFAULT ''" +
					")";
			db.execSQL(createtableSql);
			// _id is left out of both column lists, so copied rows get new ids from the INTEGER
			// PRIMARY KEY; _lable is selected twice to fill both _rich_keyword and
			// _rich_keyword_online.
			String updateSql = "insert into web_bookmark (" +
			        "book_id," +
					"book_name," +
					"chapter_id," +
					"chapter_name," +
					"_type," +
					"_lable," +
					"_note," +
					"_note_type," +
					"_note_operateid," +
					"_note_color," +
					"_note_start," +
					"_note_end," +
					"[localcreatetime]," +
					"_percent," +
					"pointcloudend ," +
					"pointcloud ," +
					"selectstartpos ," +
					"selectendpos ," +
					"length," +
					"_rich_keyword," +
					"_rich_keyword_online" +
					")" +
					" select " +
					"book_id," +
					"book_name," +
					"chapter_id," +
					"chapter_name," +
					"_type," +
					"_lable," +
					"_note," +
					"_note_type," +
					"_note_operateid," +
					"_note_color," +
					"_note_start," +
					"_note_end," +
					"[localcreatetime]," +
					"_percent," +
					"pointcloudend ," +
					"pointcloud ," +
					"selectstartpos ," +
					"selectendpos ," +
					"length," +
					"_lable," +
					"_lable"
					+ " from web_bookmark_temp";
			db.execSQL(updateSql);
			db.execSQL("DROP TABLE web_bookmark_temp");
			
		}
	}

}
