/*
 * Keeps one SQLiteOpenHelper per current user and defines the bookcitybook schema at version 2.
 * Each getInstance call reads the user from UserManager and rewrites the public static dbName. It
 * replaces the cached helper when the user differs from the one seen by the previous call. Opening
 * a version 1 file rebuilds bookcitybook and keeps its rows.
 */
package cn.velvinor.provider.subscriptionlastreadbook;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.velvinor.user.UserManager;

public class SubscriptionLastReadBookDbHelper extends SQLiteOpenHelper {

	/**
	 * Cached helper, handed out until getInstance sees a different user.
	 */
	private static SubscriptionLastReadBookDbHelper instance = null;
	/**
	 * User from the previous getInstance call; the next call compares against it.
	 */
	private static String lastUser = null;
	/**
	 * Public and overwritten by every getInstance call, so it names the file of the latest call.
	 */
	public static String dbName = "subscriptionLastReadBook";

	private SubscriptionLastReadBookDbHelper(Context context, String dbName,
			SQLiteDatabase.CursorFactory factory, int dbVersion) {
		super(context, dbName, factory, dbVersion);
	}

	@SuppressWarnings("hiding")
	static synchronized SubscriptionLastReadBookDbHelper getInstance(Context context) {
		// A non-empty user gets the suffix, e.g. user "u1" gives "subscriptionLastReadBook_u1".
		if (!TextUtils.isEmpty(UserManager.getUSER()))
			dbName = "subscriptionLastReadBook" + "_" + UserManager.getUSER();
		else
			dbName = "subscriptionLastReadBook";
		
		// A switch to an empty user goes back to the default file.
		if (instance == null) {
			instance = new SubscriptionLastReadBookDbHelper(context, dbName, null, 2);
		} else if (!TextUtils.isEmpty(UserManager.getUSER()) && !UserManager.getUSER().equals(lastUser)) {
			dbName = "subscriptionLastReadBook" + "_" + UserManager.getUSER();
			instance = new SubscriptionLastReadBookDbHelper(context, dbName, null, 2);
		} else if (TextUtils.isEmpty(UserManager.getUSER()) && !TextUtils.isEmpty(lastUser)) {
			instance = new SubscriptionLastReadBookDbHelper(context, dbName, null, 2);
		}
		lastUser = UserManager.getUSER();
		return instance;
	}

	/**
	 * unique(bookid) makes a plain insert of an already stored bookid fail, and bookname and url
	 * must not be null.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS bookcitybook (_id INTEGER primary KEY autoincrement,"
				+ "bookid varchar(50),"
				+ "bookname varchar(50) NOT null,"
				+ "bookauthor varchar(30),"
				+ "bookstatus varchar(10),"
				+ "bookcategory varchar(20),"
				+ "bookcategoryid varchar(20),"
				+ "starlevel INTEGER," + "url varchar(256) NOT null,"
				+ "date LONG," + "userid varchar(20)," + "pyname varchar(100),"
				+ "isread INTEGER," + "icon varchar(100)," + "sortid INTEGER,"
				+ "size LONG DEFAULT 0," + "tag varchar(200),"
				+ "comment varchar(300)," + "unique(bookid)" + ");";

		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only an upgrade from version 1 changes anything; case 1 falls through to default, which
		// just breaks.
		switch (oldVersion) {
		case 1: {
			// 为保留旧数据并自动转到新结构中，因此使用下面方法
			final String TEMP_TABLE_NAME = "bookcitybook_temp";
			// Renaming keeps the old rows while a table with the current definition takes the
			// original name.
			String renameSql = "ALTER TABLE bookcitybook RENAME TO " + TEMP_TABLE_NAME;
			db.execSQL(renameSql);

			// 重建新表，并将数据从旧表插入新表中
			String createTableSql = "CREATE TABLE IF NOT EXISTS bookcitybook (_id INTEGER primary KEY autoincrement,"
					+ "bookid varchar(50),"
					+ "bookname varchar(50) NOT null,"
					+ "bookauthor varchar(30),"
					+ "bookstatus varchar(10),"
					+ "bookcategory varchar(20),"
					+ "bookcategoryid varchar(20),"
					+ "starlevel INTEGER," + "url varchar(256) NOT null,"
					+ "date LONG," + "userid varchar(20),"
					+ "pyname varchar(100)," + "isread INTEGER,"
					+ "icon varchar(100)," + "sortid INTEGER,"
					+ "size LONG DEFAULT 0," + "tag varchar(200),"
					+ "comment varchar(300)," + "unique(bookid)" + ");";
			db.execSQL(createTableSql);

			StringBuilder sql = new StringBuilder();
			// _id is not copied, so copied rows get fresh autoincrement ids. OR IGNORE skips a row
			// that breaks a constraint, such as a second row with the same bookid, instead of
			// failing the upgrade.
			sql.append("INSERT OR IGNORE INTO bookcitybook (");
			sql.append("bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,url,date,userid,pyname,isread,icon,sortid,size,tag,comment");
			sql.append(") ");
			sql.append("SELECT ");
			sql.append("bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,url,date,userid,pyname,isread,icon,sortid,size,tag,comment");
			sql.append(" FROM ");
			sql.append(TEMP_TABLE_NAME);
			db.execSQL(sql.toString());

			String drop = "DROP TABLE " + TEMP_TABLE_NAME;
			db.execSQL(drop);
		}

		default: {
			break;
		}
		}
	}
}
