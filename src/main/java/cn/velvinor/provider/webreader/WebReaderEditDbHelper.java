/*
 * Opens the current user's note-edit database at version 1, caching one helper per user name and
 * replacing it when the user changes. Both tables share one column list, and the action table adds
 * doAction.
 */
package cn.velvinor.provider.webreader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.velvinor.user.UserManager;

/**
 * Helper of "&lt;user&gt;webreaderedit.db": edited notes (bookNoteEdit) and their pending cloud
 * actions (bookNoteEditAction, with doAction). One helper per user.
 */
public class WebReaderEditDbHelper extends SQLiteOpenHelper {

	private static WebReaderEditDbHelper instance;
	/**
	 * Starts null, so the first call always builds a helper.
	 */
	private static String dbName;

	private WebReaderEditDbHelper(Context context, String name) {
		super(context, name, null, 1);
	}

	static synchronized WebReaderEditDbHelper getInstance(Context context) {
		String name = UserManager.getUSER() + "webreaderedit.db";
		if (instance == null || !name.equals(dbName)) {
			dbName = name;
			instance = new WebReaderEditDbHelper(context, name);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Shared, so both tables are created with identical columns; editing it changes both new
		// tables.
		String columns = "[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,[bookId] VARCHAR NULL,"
				+ "[clientId] VARCHAR DEFAULT '0',[serverId] VARCHAR DEFAULT '0',[htmlPath] VARCHAR,"
				+ "[bookname] VARCHAR,[eidtDate] LONG,[cloudPath] VARCHAR,[isUpload] VARCHAR";
		db.execSQL("CREATE TABLE IF NOT EXISTS [bookNoteEdit] (" + columns + ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS [bookNoteEditAction] (" + columns + ",[doAction] VARCHAR)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Calls onCreate, whose IF NOT EXISTS leaves existing tables untouched, so an upgrade adds
		// missing tables but no new columns.
		onCreate(db);
	}
}
