/*
 * Gives direct SQLite access to the bookNoteEdit table, opening the writable database through
 * BookNoteEditDbHelper on every call rather than going through a content provider. Each operation
 * prints exceptions and returns null, -1 or 0 instead of throwing.
 */
package cn.velvinor.provider.book;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.provider.subscriptionwebreader.BookNoteEditDbHelper;

/** Edited notes of member books, in the bookNoteEdit table of BookNoteEditDbHelper. */
public class EditNoteDbHelper {

	private static final String TABLE = "bookNoteEdit";
	private static EditNoteDbHelper instance;

	public static synchronized EditNoteDbHelper getInstance() {
		if (instance == null) {
			instance = new EditNoteDbHelper();
		}
		return instance;
	}

	private SQLiteDatabase db() {
		return BookNoteEditDbHelper.getInstance(ReadingJoyApp.appInstance).getWritableDatabase();
	}

	/**
	 * Returns all columns; the caller closes the cursor, which is null when the query fails.
	 */
	public Cursor query(String selection, String[] args, String orderBy) {
		try {
			return db().query(TABLE, null, selection, args, null, null, orderBy);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Adds a note; its row id, or -1. */
	public long insert(ContentValues values) {
		try {
			return db().insert(TABLE, null, values);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Returns the number of rows changed, 0 also on failure.
	 */
	public int update(ContentValues values, String where, String[] args) {
		try {
			return db().update(TABLE, values, where, args);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * A null where deletes every row in the table, as SQLiteDatabase.delete does.
	 */
	public int delete(String where, String[] args) {
		try {
			return db().delete(TABLE, where, args);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
}
