/*
 * Opens the current user's web reader database, which holds note/bookmark rows and note image
 * rows. getInstance keeps one cached helper keyed to the user's database name and replaces it when
 * the user changes, so callers should fetch the helper again after a user switch instead of
 * holding on to one. Any version change drops both tables and recreates them empty.
 */
package cn.velvinor.provider.webreader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.velvinor.user.UserManager;

/**
 * Helper of "&lt;user&gt;webreader.db": bookmarks/notes of web books (web_bookmark, same schema as
 * the subscription copy) and the images of notes (web_bookmark_image). One helper per user.
 */
public class WebReaderDbHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 6;
	private static WebReaderDbHelper instance;
	/**
	 * Name of the cached helper's file, which getInstance compares to detect a user switch.
	 */
	static String dbName = "webreader.db";

	private WebReaderDbHelper(Context context, String name) {
		super(context, name, null, DATABASE_VERSION);
	}

	static synchronized WebReaderDbHelper getInstance(Context context) {
		String name = UserManager.getUSER() + "webreader.db";
		// Example: once user "a" has "awebreader.db", a call made while user "b" is current builds
		// a new helper for "bwebreader.db".
		if (instance == null || !name.equals(dbName)) {
			dbName = name;
			instance = new WebReaderDbHelper(context, name);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS web_bookmark (_id INTEGER PRIMARY KEY,book_id TEXT,book_name TEXT,"
				+ "chapter_id TEXT,chapter_name TEXT,_type INTEGER,_lable TEXT,_note TEXT,_note_type TEXT,"
				+ "_note_operateid TEXT,_note_color TEXT,_note_start INTEGER,_note_end INTEGER,"
				+ "[localcreatetime] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL,_percent TEXT,pointcloudend INTEGER,"
				+ "pointcloud INTEGER,selectstartpos INTEGER,selectendpos INTEGER,length INTEGER DEFAULT '0',"
				+ "_rich_keyword TEXT,_rich_keyword_online TEXT DEFAULT '')");
		db.execSQL("CREATE TABLE IF NOT EXISTS web_bookmark_image (_id INTEGER PRIMARY KEY,book_id TEXT,"
				+ "note_operateid TEXT,image_action TEXT,image_name TEXT,image_local_url TEXT,image_remote_url TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Both tables are dropped, so an upgrade discards all stored notes and images.
		db.execSQL("DROP TABLE IF EXISTS web_bookmark");
		db.execSQL("DROP TABLE IF EXISTS web_bookmark_image");
		onCreate(db);
	}
}
