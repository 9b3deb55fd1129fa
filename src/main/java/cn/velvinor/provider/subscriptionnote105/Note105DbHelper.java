/*
 * Opens the bookmark database through a helper whose SQLite name is always note105.db. The path
 * passed to DatabaseContext ends in a name built from the current user. getInstance rewrites the
 * static dbName on each call and replaces the cached helper when the user changes. Upgrading from
 * version 1 moves stored book paths to the current root directory, and every upgrade makes sure
 * the bookmark table exists.
 */
package cn.velvinor.provider.subscriptionnote105;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.provider.DatabaseContext;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.user.UserManager;

public class Note105DbHelper extends SQLiteOpenHelper {

	private static Note105DbHelper instance = null;
	private static String lastUser = null;
	/**
	 * Overwritten by every getInstance call before any helper is built; the constructor and the
	 * provider read the latest value.
	 */
	static String dbName;
	private final String createTableSql = "CREATE TABLE IF NOT EXISTS [bookmark] ([id] INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT,[chaptername] VARCHAR  NULL,"
			+ "[desc] VARCHAR DEFAULT '0' NOT NULL,"
			+ "[type] INTEGER DEFAULT '0' NOT NULL,"
			+ "[chapterid] VARCHAR  NULL,"
			+ "[bookname] VARCHAR  NULL,"
			+ "[bookid] VARCHAR NOT NULL,"
			+ "[chapteridcloud] VARCHAR  NULL,"
			+ "[pointcloudend] INTEGER  NULL,"
			+ "[pointcloud] INTEGER  NULL,"
			+ "[selectstartpos] INTEGER  NULL,"
			+ "[selectendpos] INTEGER  NULL,"
			+ "[length] INTEGER DEFAULT '0',"
			+ "[localcreatetime] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL,"
			+ "[remark] VARCHAR  NULL)";

	@SuppressWarnings("hiding")
	static synchronized Note105DbHelper getInstance(Context context) {

		if (!TextUtils.isEmpty(UserManager.getUSER()))
			dbName = UserManager.getUSER() + "subscriptionNotecache";
		else
			dbName = "subscriptionNotecache";
		
		if (instance == null) {
			instance = new Note105DbHelper(context, "note105.db", null, 2);
		} else if (!TextUtils.equals(UserManager.getUSER(), lastUser)) {
			// Reached when the user differs from lastUser; TextUtils.equals treats two nulls as
			// equal but null and an empty string as different.
			dbName = UserManager.getUSER() + "subscriptionNotecache";
			instance = new Note105DbHelper(context, "note105.db", null, 2);
		}

		lastUser = UserManager.getUSER();
		return instance;
	}

	private Note105DbHelper(Context context, String dbName,
			SQLiteDatabase.CursorFactory factory, int dbVersion) {
		// getDatabasePath runs during construction; for example, user u1 gives a path ending in
		// /databases/u1subscriptionNotecache.
		super(new DatabaseContext(context,getDatabasePath()), dbName, factory, dbVersion);
		instance = this;
	}

	private static String getDatabasePath() {
		return "/data/data/com.iyd.reader.ReadingJoySWSW.junbo/databases/"
				+ dbName;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createTableSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		switch (oldVersion) {
		case 1: {
			migrateBookPaths(db);
			break;
		}
		case 2: {
			break;
		}
		}

		// Runs after every upgrade; IF NOT EXISTS makes it a no-op when bookmark already exists.
		onCreate(db);
	}

	private void migrateBookPaths(SQLiteDatabase db) {
		Cursor cursor = null;
		try {

			String sql = "SELECT * FROM bookmark";
			cursor = db.rawQuery(sql, null);
			while (cursor != null && cursor.moveToNext()) {

				String bookid = cursor.getString(cursor
						.getColumnIndex("bookid"));
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				// Rows with id 0, or with a null or empty bookid, are left unchanged.
				if (id == 0 || bookid == null || bookid.equals("")) {
					continue;
				}

				updateBookPath(db, bookid, id);
			}

		} catch (Exception e) {
			// Any error ends the migration without failing the upgrade, and rows already updated
			// keep their new bookid.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	// 将bookid中的存储根路径替换为当前设备的根路径
	private void updateBookPath(SQLiteDatabase db, String bookid, int id) {
		// For example, /mnt/sdcard/ReadingjoySwSw/a.txt with root /storage/x becomes
		// /storage/x/ReadingjoySwSw/a.txt; a bookid without the marker is left alone.
		int index = bookid.indexOf("/ReadingjoySwSw/");
		if (index == -1) {
			return;
		}

		String newbookid = DeviceInfo.getRootDirectory(ReadingJoyApp.appInstance).getPath()
				+ bookid.substring(index);

		db.execSQL("UPDATE bookmark SET bookid = ?" + " WHERE id = ?",
				new String[] { newbookid, String.valueOf(id) });
	}
}
