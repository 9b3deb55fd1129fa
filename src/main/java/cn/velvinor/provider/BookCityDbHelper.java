/*
 * Creates the six bookcity tables when the database file is new and rebuilds them on any version
 * change. Each table has an autoincrement _id, and five of the six carry a user id column, so rows
 * of several users share one file. onUpgrade drops every table named in TABLES and calls onCreate
 * again, so a version change empties all stored rows. TABLES must name each table that onCreate
 * makes for this to hold.
 */
package cn.velvinor.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper of the "bookcity" database: the shelf (mybooks), chapter lists, cached lists, reports
 * (recommendList), folders (tagList) and the CM book id map (cmreaderList).
 */
public class BookCityDbHelper extends SQLiteOpenHelper {

	/**
	 * The order of the drops does not matter, since no table references another.
	 */
	private static final String[] TABLES = { "mybooks", "chapterlist", "mylist", "recommendList", "tagList", "cmreaderList" };

	public BookCityDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A book id may be stored more than once (no unique(bookid)), unlike lastReadBook.
		db.execSQL("CREATE TABLE IF NOT EXISTS mybooks (_id INTEGER primary KEY autoincrement,"
				+ "bookid varchar(50),bookname varchar(50),bookauthor varchar(30),bookstatus varchar(10),"
				+ "bookcategory varchar(20),bookcategoryid varchar(20),starlevel INTEGER,url varchar(256),"
				+ "date LONG,userid varchar(20),pyname varchar(100),sortLetter varchar(10),isread INTEGER,"
				+ "icon varchar(100),sortid INTEGER,size LONG DEFAULT 0,tag varchar(200),comment varchar(300));");
		db.execSQL("CREATE TABLE IF NOT EXISTS chapterlist (_id INTEGER primary KEY autoincrement,"
				+ "bookid varchar(50),chapterid varchar(50),orderid INTEGER,name varchar(100),isdown varchar(10),"
				+ "isfree varchar(10),packorder varchar(20),fee REAL,userid varchar(20),cmBookId varchar(50),"
				+ "cmChapterId varchar(50));");
		// mylist keeps one TEXT data value per listtype and page, with a date column.
		db.execSQL("CREATE TABLE IF NOT EXISTS mylist (_id INTEGER primary KEY autoincrement,"
				+ "listtype varchar(20),page INTEGER,data TEXT,date LONG);");
		db.execSQL("CREATE TABLE IF NOT EXISTS recommendList (_id INTEGER primary KEY autoincrement,"
				+ "bookid varchar(50),bookName varchar(50),reason varchar(300),date LONG,userId varchar(20));");
		db.execSQL("CREATE TABLE IF NOT EXISTS tagList (_id INTEGER primary KEY autoincrement,"
				+ "name varchar(50),cDate LONG,userId varchar(20),serverId varchar(20));");
		db.execSQL("CREATE TABLE IF NOT EXISTS cmreaderList (_id INTEGER primary KEY autoincrement,"
				+ "bookId varchar(50),cmBookId varchar(50),userId varchar(20));");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (String table : TABLES) {
			db.execSQL("DROP TABLE IF EXISTS " + table);
		}
		// Recreating works because the drops ran first, and IF NOT EXISTS keeps onCreate harmless
		// for any table TABLES missed.
		onCreate(db);
	}
}
