package cn.velvinor.provider.book;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.iyd.readeriyd.BookNote;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.CloudSyncHelper;
import cn.velvinor.provider.note105.Note105Contract;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Bookmarks (type 100) and last-read positions (type 102) of local books, over Note105Provider's
 * "bookmark" table. A mark is keyed by its book path (column bookid), type and start position.
 */
public class BookUrlStore {

	private static BookUrlStore instance;
	private final Uri uri;
	private final Set<String> localBooks = Collections.synchronizedSet(new HashSet<String>());

	protected BookUrlStore(Uri uri) {
		this.uri = uri;
	}

	public static synchronized BookUrlStore getInstance() {
		if (instance == null) {
			instance = new BookUrlStore(Note105Contract.BOOKMARK_URI);
		}
		return instance;
	}

	private ContentResolver resolver() {
		return ReadingJoyApp.appInstance.getContentResolver();
	}

	private static final String MARK_WHERE = "bookid=? and type=? and selectstartpos=?";

	private static String[] markArgs(BookNote note, int type) {
		return new String[] { note.bookPath, String.valueOf(type), String.valueOf(note.position) };
	}

	/**
	 * Stores note. With checkExisting an equal mark is not stored twice. With sync the book's
	 * last-read mark is pushed to the cloud afterwards.
	 * @return -1 failed, 0 already there, 1 added
	 */
	public int add(BookNote note, boolean checkExisting, boolean sync) {
		if (note == null || note.bookPath == null) {
			return -1;
		}
		try {
			if (checkExisting && contains(note)) {
				return 0;
			}
			ContentValues cv = new ContentValues();
			cv.put("bookid", note.bookPath);
			cv.put("bookname", note.bookId);
			cv.put("chaptername", note.chapterName);
			cv.put("desc", note.desc == null ? "" : note.desc);
			cv.put("type", note.type);
			cv.put("chapterid", String.valueOf(note.chapterId));
			cv.put("chapteridcloud", note.chapterIdCloud);
			cv.put("pointcloud", note.cloudPoint);
			cv.put("selectstartpos", note.position);
			cv.put("selectendpos", note.endPos);
			cv.put("length", note.totalPages);
			cv.put("localcreatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(
					note.createTime > 0 ? note.createTime : System.currentTimeMillis())));
			cv.put("remark", note.remark);
			Uri row = resolver().insert(uri, cv);
			if (row == null) {
				return -1;
			}
			if (sync && !localBooks.contains(note.bookPath)) {
				CloudSyncHelper.syncBookmark(note.bookPath);
			}
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/** Whether a mark of note's type sits at note's position in its book. */
	public boolean contains(BookNote note) {
		if (note == null || note.bookPath == null) {
			return false;
		}
		Cursor c = null;
		try {
			c = resolver().query(uri, null, MARK_WHERE, markArgs(note, note.type), null);
			return c != null && c.getCount() > 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/** Marks of the given type in note's book, by position (descending when newestFirst). */
	public Cursor query(BookNote note, int type, boolean newestFirst) {
		try {
			return resolver().query(uri, null, "bookid=? and type=?",
					new String[] { note.bookPath, String.valueOf(type) },
					newestFirst ? "localcreatetime desc" : "selectstartpos asc");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Every mark of every book. */
	public Cursor queryNotes() {
		try {
			return resolver().query(uri, null, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public int delete(BookNote note, int type) {
		try {
			return resolver().delete(uri, MARK_WHERE, markArgs(note, type));
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** The note text (remark) of mark id, or null. */
	public String getNote(int id) {
		Cursor c = null;
		try {
			c = resolver().query(uri, new String[] { "remark" }, "id=?", new String[] { String.valueOf(id) }, null);
			return c != null && c.moveToFirst() ? c.getString(0) : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/** Stores text as the note (remark) of mark id. */
	public boolean saveNote(int id, String text) {
		ContentValues cv = new ContentValues();
		cv.put("remark", text);
		try {
			return resolver().update(uri, cv, "id=?", new String[] { String.valueOf(id) }) > 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Marks a book as local only (its marks are not pushed to the cloud) or not. */
	public void setLocalFlag(String bookPath, boolean isLocal) {
		if (isLocal) {
			localBooks.add(bookPath);
		} else {
			localBooks.remove(bookPath);
		}
	}

	/** Removes every mark of the book at url. */
	public int removeUrl(String url) {
		try {
			return resolver().delete(uri, "bookid=?", new String[] { url });
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** Removes every mark of the book at url; with sync the cloud copy is dropped as well. */
	public int removeUrl(String url, boolean sync) {
		int count = removeUrl(url);
		if (sync) {
			CloudDatabase.getInstance().addAction(url, "del");
		}
		return count;
	}
}
