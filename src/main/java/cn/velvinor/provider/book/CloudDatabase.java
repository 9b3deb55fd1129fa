/*
 * Wraps one content provider's sync tables, with each row scoped to the signed-in user read
 * through UserManager on every call, so switching users changes which rows any method sees.
 * Queries, inserts, updates and deletes go through private helpers that print exceptions and
 * return null, false or 0 instead of throwing. Several setters first update matching rows and
 * insert only when none changed, keeping one row per key. Queued bookmarks and notes are removed
 * after a sync either by their key or by row id up to the last one sent.
 */
package cn.velvinor.provider.book;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.CloudBookmark;
import cn.velvinor.cloud.LinkInfo;
import cn.velvinor.cloud.OperationInfo;
import cn.velvinor.cloud.ResourceInfo;
import cn.velvinor.provider.cloud.CloudUris;
import cn.velvinor.user.UserManager;

/**
 * Store of what waits for cloud sync, over CloudProvider ("Cloud.db"): sync versions, pending shelf
 * records and folder actions, covers, bookmarks, notes and knowledge favourites of the current user.
 */
public class CloudDatabase {

	private static CloudDatabase instance;

	public static synchronized CloudDatabase getInstance() {
		if (instance == null) {
			instance = new CloudDatabase();
		}
		return instance;
	}

	private ContentResolver resolver() {
		return ReadingJoyApp.appInstance.getContentResolver();
	}

	/**
	 * Read on every call rather than cached, so rows follow whichever user is current at that
	 * moment.
	 */
	private static String user() {
		return UserManager.getUSER();
	}

	/**
	 * True only when the query succeeds and returns at least one row; a failed query counts as
	 * absent.
	 */
	private boolean exists(Uri uri, String where, String[] args) {
		Cursor c = null;
		try {
			c = resolver().query(uri, null, where, args, null);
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

	private boolean insert(Uri uri, ContentValues cv) {
		try {
			Uri newUri = resolver().insert(uri, cv);
			// A null uri or one whose last segment is "0" counts as a failed insert; a uri without
			// a path segment makes the comparison throw, which the catch also reports as false.
			return newUri != null && !newUri.getLastPathSegment().equals("0");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private int update(Uri uri, ContentValues cv, String where, String[] args) {
		try {
			return resolver().update(uri, cv, where, args);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	private int delete(Uri uri, String where, String[] args) {
		try {
			return resolver().delete(uri, where, args);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Returns null on failure; the caller owns the returned cursor and must close it.
	 */
	private Cursor query(Uri uri, String[] projection, String where, String[] args) {
		try {
			return resolver().query(uri, projection, where, args, null);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// ---- Cloud_version: one version per name ("shelfMenu", "RssFavorite", "shelf") ----

	/** The stored version under name, -1 when none. */
	public int getSyncVersion(String name) {
		// A failed query gives a null cursor and so the same -1 as a missing row.
		Cursor c = query(CloudUris.VERSION_URI, new String[] { "version" }, "userid=? and name=?",
				new String[] { user(), name });
		try {
			if (c != null && c.moveToFirst()) {
				return c.getInt(0);
			}
			return -1;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	public boolean setSyncVersion(int version, String name) {
		ContentValues cv = new ContentValues();
		cv.put("version", version);
		String[] args = new String[] { user(), name };
		// Update first: when a row for this user and name exists its version is overwritten and
		// nothing is inserted; otherwise userid and name are added so the new row matches this
		// same where clause next time.
		if (update(CloudUris.VERSION_URI, cv, "userid=? and name=?", args) > 0) {
			return true;
		}
		cv.put("userid", user());
		cv.put("name", name);
		return insert(CloudUris.VERSION_URI, cv);
	}

	/** The shelf (book list) sync version. */
	public boolean setSyncVersion(int version) {
		return setSyncVersion(version, "shelf");
	}

	// ---- Cloud_shelfdata: pending shelf records ----

	public Cursor queryResources() {
		// The caller closes the returned cursor, which is null when the query fails.
		return query(CloudUris.SHELFDATA_URI, null, "userid=?", new String[] { user() });
	}

	public Cursor queryResource(String resId) {
		return query(CloudUris.SHELFDATA_URI, null, "userid=? and resId=?", new String[] { user(), resId });
	}

	public boolean deleteResource(String resId) {
		return delete(CloudUris.SHELFDATA_URI, "userid=? and resId=?", new String[] { user(), resId }) > 0;
	}

	/** Queues a shelf record: localPath=resId, resourceName, author=action, sortId, coverUrl=sortName, description=path. */
	public boolean insertResource(ResourceInfo info) {
		ContentValues cv = new ContentValues();
		cv.put("userid", user());
		cv.put("resId", info.localPath);
		cv.put("resName", info.resourceName);
		cv.put("action", info.author);
		cv.put("sortId", info.sortId);
		cv.put("sortName", info.coverUrl);
		cv.put("path", info.description);
		return insert(CloudUris.SHELFDATA_URI, cv);
	}

	/** Turns the pending record of bookId into a deletion. */
	public boolean markDeleted(String bookId) {
		ContentValues cv = new ContentValues();
		// Only the action column changes, so the record stays queued with its other fields;
		// returns false when no pending record exists for bookId.
		cv.put("action", "del");
		return update(CloudUris.SHELFDATA_URI, cv, "userid=? and resId=?", new String[] { user(), bookId }) > 0;
	}

	// ---- Cloud_shelf_menu: pending folder actions ----

	public Cursor queryMenuActions() {
		return query(CloudUris.SHELF_MENU_URI, null, "userid=?", new String[] { user() });
	}

	public boolean clearMenuActions() {
		// Returns false both when nothing was queued and when the delete failed.
		return delete(CloudUris.SHELF_MENU_URI, "userid=?", new String[] { user() }) > 0;
	}

	public boolean hasAction(String name, String action) {
		return exists(CloudUris.SHELF_MENU_URI, "userid=? and name=? and action=?", new String[] { user(), name, action });
	}

	public boolean removeAction(String name, String action) {
		return delete(CloudUris.SHELF_MENU_URI, "userid=? and name=? and action=?",
				new String[] { user(), name, action }) > 0;
	}

	/** Gives a folder whose "add" is still pending its new name. */
	public boolean renameAction(String oldName, String newName) {
		ContentValues cv = new ContentValues();
		cv.put("name", newName);
		// Only rows with action "add" are renamed; folders with other pending actions keep the old
		// name.
		return update(CloudUris.SHELF_MENU_URI, cv, "userid=? and name=? and action=?",
				new String[] { user(), oldName, "add" }) > 0;
	}

	/** Records action for the folder name (server id groupId), replacing an earlier one. */
	public boolean updateAction(String name, String action, int groupId) {
		ContentValues cv = new ContentValues();
		cv.put("action", action);
		cv.put("id", String.valueOf(groupId));
		// issync is set to 0 on both the update and the insert path.
		cv.put("issync", 0);
		// Matches on name alone, not action, so an earlier action of any kind for this folder is
		// overwritten rather than queued beside it.
		if (update(CloudUris.SHELF_MENU_URI, cv, "userid=? and name=?", new String[] { user(), name }) > 0) {
			return true;
		}
		cv.put("userid", user());
		cv.put("name", name);
		return insert(CloudUris.SHELF_MENU_URI, cv);
	}

	public boolean updateSortVersion(int sortId, int version) {
		ContentValues cv = new ContentValues();
		cv.put("version", version);
		// Folders are matched by the server id stored as a string in column id, so sortId is
		// converted the same way updateAction wrote groupId.
		return update(CloudUris.SHELF_MENU_URI, cv, "userid=? and id=?",
				new String[] { user(), String.valueOf(sortId) }) > 0;
	}

	/** Cursor with column "version" of folder sortId. */
	public Cursor queryVersion(int sortId) {
		return query(CloudUris.SHELF_MENU_URI, new String[] { "version" }, "userid=? and id=?",
				new String[] { user(), String.valueOf(sortId) });
	}

	// ---- Cloud_book_cover ----

	/** Stores cover url of book label. */
	public boolean addLink(LinkInfo link) {
		ContentValues cv = new ContentValues();
		cv.put("url", link.url);
		// The book is matched by label in column bookid; an existing cover url is replaced,
		// otherwise a new row is inserted.
		if (update(CloudUris.BOOK_COVER_URI, cv, "userid=? and bookid=?", new String[] { user(), link.label }) > 0) {
			return true;
		}
		cv.put("userid", user());
		cv.put("bookid", link.label);
		return insert(CloudUris.BOOK_COVER_URI, cv);
	}

	// ---- bookmarks ----

	/** Queues an action on the last-read (auto) bookmark of a book. */
	public boolean addAction(String bookId, String action) {
		// Every call inserts a new row; nothing here merges repeated actions for the same book.
		ContentValues cv = new ContentValues();
		cv.put("userId", user());
		cv.put("bookId", bookId);
		cv.put("action", action);
		return insert(CloudUris.AUTO_BOOKMARK_URI, cv);
	}

	private static ContentValues chapterValues(CloudBookmark info) {
		ContentValues cv = new ContentValues();
		cv.put("userId", user());
		cv.put("bookId", info.bookId);
		cv.put("resourceName", info.resourceName);
		cv.put("chapterId", info.chapterId);
		cv.put("chapterName", info.chapterName);
		cv.put("chapterPoint", info.startTime);
		cv.put("percent", info.progress);
		cv.put("type", info.type);
		cv.put("desc", info.label);
		cv.put("createTime", info.endTime);
		cv.put("action", info.action);
		return cv;
	}

	/**
	 * Keys a queued bookmark by user, book, chapter and position; chapterArgs fills it from the
	 * same fields chapterValues writes (startTime as chapterPoint), so a row stored by saveChapter
	 * is found again by updateChapter.
	 */
	private static final String CHAPTER_WHERE = "userId=? and bookId=? and chapterId=? and chapterPoint=?";

	private static String[] chapterArgs(CloudBookmark info) {
		return new String[] { user(), info.bookId, String.valueOf(info.chapterId), String.valueOf(info.startTime) };
	}

	/** Queues a bookmark whose sync failed. */
	public boolean saveChapter(CloudBookmark info) {
		return insert(CloudUris.MANUAL_BOOKMARK_URI, chapterValues(info));
	}

	/** After a successful sync: the bookmark is no longer pending. */
	public boolean updateChapter(CloudBookmark info) {
		// The delete count is ignored, so the result is true even when no row matched or the
		// delete failed.
		delete(CloudUris.MANUAL_BOOKMARK_URI, CHAPTER_WHERE, chapterArgs(info));
		return true;
	}

	/** Queued bookmarks of the given type (100 bookmark, 102 last-read position). */
	public Cursor queryChapters(int type) {
		return query(CloudUris.MANUAL_BOOKMARK_URI, null, "userId=? and type=?", new String[] { user(), String.valueOf(type) });
	}

	public boolean hasChapters(int type) {
		return exists(CloudUris.MANUAL_BOOKMARK_URI, "userId=? and type=?", new String[] { user(), String.valueOf(type) });
	}

	/** Unqueues the bookmarks of the type up to row lastId, the last one that a sync sent. */
	public int clearChapters(int type, long lastId) {
		// The _id cutoff removes rows up to and including lastId and leaves rows with larger ids;
		// e.g. with rows 4, 5 and 6 queued and lastId 5, only row 6 remains.
		return delete(CloudUris.MANUAL_BOOKMARK_URI, "userId=? and type=? and _id<=?",
				new String[] { user(), String.valueOf(type), String.valueOf(lastId) });
	}

	// ---- Cloud_notes ----

	public boolean saveOperation(OperationInfo info) {
		ContentValues cv = new ContentValues();
		cv.put("userId", user());
		cv.put("bookId", info.bookId);
		cv.put("resourceName", info.resourceName);
		cv.put("chapterName", info.chapterName);
		cv.put("action", info.action);
		cv.put("type", info.type);
		cv.put("alpha", info.alpha);
		cv.put("createDate", info.startTime);
		cv.put("percent", info.progress);
		cv.put("comment", info.progressText);
		// operateId is the key later used by deleteByOperateId, updateOperationAction and
		// getOperation.
		cv.put("operateId", info.operateId);
		return insert(CloudUris.NOTES_URI, cv);
	}

	public boolean deleteByOperateId(String operateId) {
		return delete(CloudUris.NOTES_URI, "userId=? and operateId=?", new String[] { user(), operateId }) > 0;
	}

	public boolean updateOperationAction(String operateId, String action) {
		ContentValues cv = new ContentValues();
		cv.put("action", action);
		return update(CloudUris.NOTES_URI, cv, "userId=? and operateId=?", new String[] { user(), operateId }) > 0;
	}

	/** The queued operation with operateId, or null. */
	public OperationInfo getOperation(String operateId) {
		// A null cursor from a failed query returns null just as a missing row does; only the
		// first matching row is read.
		Cursor c = query(CloudUris.NOTES_URI, null, "userId=? and operateId=?", new String[] { user(), operateId });
		try {
			if (c == null || !c.moveToFirst()) {
				return null;
			}
			OperationInfo info = new OperationInfo();
			// operateId comes from the argument; the other fields are read back from the columns
			// saveOperation wrote, with createDate returning to startTime and comment to
			// progressText.
			info.operateId = operateId;
			info.bookId = c.getString(c.getColumnIndex("bookId"));
			info.resourceName = c.getString(c.getColumnIndex("resourceName"));
			info.chapterName = c.getString(c.getColumnIndex("chapterName"));
			info.action = c.getString(c.getColumnIndex("action"));
			info.type = c.getString(c.getColumnIndex("type"));
			info.alpha = c.getFloat(c.getColumnIndex("alpha"));
			info.startTime = c.getLong(c.getColumnIndex("createDate"));
			info.progress = c.getFloat(c.getColumnIndex("percent"));
			info.progressText = c.getString(c.getColumnIndex("comment"));
			return info;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	public Cursor queryOperations() {
		return query(CloudUris.NOTES_URI, null, "userId=?", new String[] { user() });
	}

	public boolean hasOperations() {
		return exists(CloudUris.NOTES_URI, "userId=?", new String[] { user() });
	}

	/** Unqueues the notes up to row lastId, the last one that a sync sent. */
	public int clearOperations(long lastId) {
		// Same id cutoff as clearChapters, applied across all note types.
		return delete(CloudUris.NOTES_URI, "userId=? and _id<=?", new String[] { user(), String.valueOf(lastId) });
	}

	// ---- Cloud_knowledge_favorite ----

	public Cursor queryCollectionChanges() {
		// This table scopes rows by curUserId rather than userId.
		return query(CloudUris.KNOWLEDGE_FAVORITE_URI, null, "curUserId=?", new String[] { user() });
	}

	public boolean clearCollectionChanges() {
		// Returns false when nothing was pending as well as on failure.
		return delete(CloudUris.KNOWLEDGE_FAVORITE_URI, "curUserId=?", new String[] { user() }) > 0;
	}
}
