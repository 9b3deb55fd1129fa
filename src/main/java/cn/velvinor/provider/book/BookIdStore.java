package cn.velvinor.provider.book;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.provider.bookupdate.BookUpdateUris;

/**
 * Ids of the books opened last (newest first, kept in preferences), and the count of new chapters
 * per book from BookUpdateProvider.
 */
public class BookIdStore {

	private static final int MAX_IDS = 50;
	private static BookIdStore instance;
	private final ArrayList<String> ids = new ArrayList<String>();

	private BookIdStore() {
		String saved = prefs().getString("ids", "");
		for (String id : saved.split(",")) {
			if (id.length() > 0) {
				ids.add(id);
			}
		}
	}

	public static synchronized BookIdStore getInstance() {
		if (instance == null) {
			instance = new BookIdStore();
		}
		return instance;
	}

	private static SharedPreferences prefs() {
		return ReadingJoyApp.appInstance.getSharedPreferences("book_ids", Context.MODE_PRIVATE);
	}

	/** Records bookId as the book opened last. */
	public synchronized void setBookId(String bookId) {
		if (TextUtils.isEmpty(bookId)) {
			return;
		}
		ids.remove(bookId);
		ids.add(0, bookId);
		while (ids.size() > MAX_IDS) {
			ids.remove(ids.size() - 1);
		}
		prefs().edit().putString("ids", TextUtils.join(",", ids)).commit();
	}

	/** The books opened last, newest first. */
	public synchronized ArrayList<String> getBookIds() {
		return new ArrayList<String>(ids);
	}

	/** New chapters of bookId not yet seen, 0 when none. */
	public int getUpdateCount(String bookId) {
		if (TextUtils.isEmpty(bookId)) {
			return 0;
		}
		Cursor c = null;
		try {
			c = ReadingJoyApp.appInstance.getContentResolver().query(BookUpdateUris.MYBOOKS_URI,
					new String[] { "updatenum" }, "bookid=?", new String[] { bookId }, null);
			return c != null && c.moveToFirst() ? c.getInt(0) : 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/** Whether bookId has new chapters. */
	public boolean isMarked(String bookId) {
		return getUpdateCount(bookId) > 0;
	}

	/** The user has seen the new chapters of bookId. */
	public void mark(String bookId) {
		ContentValues cv = new ContentValues();
		cv.put("updatenum", 0);
		try {
			ReadingJoyApp.appInstance.getContentResolver().update(BookUpdateUris.MYBOOKS_URI, cv, "bookid=?",
					new String[] { bookId });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
