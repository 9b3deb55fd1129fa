/*
 * Reads and writes two content-provider tables through the app's content resolver: one holds
 * edited note snapshots, the other queues sync actions keyed by client id. Both tables share
 * columns through toValues and fromCursor, and the action table adds doAction. The sync version is
 * kept per user in the app's settings service, and exportNoteZip packs a snapshot's folder into a
 * zip.
 */
package cn.velvinor.webreader.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.user.UserManager;

/** The edited note snapshots and their pending sync actions (provider webreaderedit). */
public class NoteSyncDb {
	private static final Uri NOTES = Uri.parse("content://com.readingjoy.SWSW.webreaderedit/bookNoteEdit");
	private static final Uri ACTIONS = Uri.parse("content://com.readingjoy.SWSW.webreaderedit/bookNoteEditAction");

	private static ContentResolver resolver() {
		return ReadingJoyApp.appInstance.getContentResolver();
	}

	/** The version of the last sync with the server; "0" before the first one. */
	public static String getSyncVersion() {
		// The key starts with the value of UserManager.getUSER(), so each user keeps a separate
		// version.
		return ReadingJoyApp.sysService.getString(UserManager.getUSER() + "NoteSyncVersion", "0");
	}

	public static void saveSyncVersion(String version) {
		ReadingJoyApp.sysService.putString(UserManager.getUSER() + "NoteSyncVersion", version);
	}

	/**
	 * Column names here, including eidtDate, must match those read in fromCursor: createTime goes
	 * to eidtDate, snapshotUrl to cloudPath and uploadState to isUpload.
	 */
	private static ContentValues toValues(EditNote note) {
		ContentValues cv = new ContentValues();
		cv.put("bookId", note.bookId);
		cv.put("clientId", note.clientId);
		cv.put("serverId", note.serverId);
		cv.put("htmlPath", note.htmlPath);
		cv.put("bookname", note.bookName);
		cv.put("eidtDate", note.createTime);
		cv.put("cloudPath", note.snapshotUrl);
		cv.put("isUpload", note.uploadState);
		return cv;
	}

	private static EditNote fromCursor(Cursor c) {
		EditNote note = new EditNote();
		note._id = c.getInt(c.getColumnIndex("_id"));
		note.bookId = c.getString(c.getColumnIndex("bookId"));
		note.clientId = c.getString(c.getColumnIndex("clientId"));
		note.serverId = c.getString(c.getColumnIndex("serverId"));
		note.htmlPath = c.getString(c.getColumnIndex("htmlPath"));
		note.bookName = c.getString(c.getColumnIndex("bookname"));
		note.createTime = c.getLong(c.getColumnIndex("eidtDate"));
		note.snapshotUrl = c.getString(c.getColumnIndex("cloudPath"));
		note.uploadState = c.getString(c.getColumnIndex("isUpload"));
		return note;
	}

	private static List<EditNote> query(String where, String[] args) {
		List<EditNote> list = new ArrayList<EditNote>();
		// Rows come newest edit first. A null cursor gives an empty list.
		Cursor c = resolver().query(NOTES, null, where, args, "eidtDate DESC");
		if (c != null) {
			while (c.moveToNext()) {
				list.add(fromCursor(c));
			}
			c.close();
		}
		return list;
	}

	public static List<EditNote> getAllNotes() {
		return query(null, null);
	}

	public static EditNote queryNoteById(String id) {
		// Returns null when no row has this _id.
		List<EditNote> list = query("_id=?", new String[] { id });
		return list.isEmpty() ? null : list.get(0);
	}

	/** Stores notes from the server; a note already here (same client id) is updated. */
	public static boolean insertNotes(List<EditNote> notes) {
		boolean stored = true;
		for (EditNote note : notes) {
			// Updates by clientId first and inserts only when no row was updated. A failed insert
			// makes the result false, but the loop goes on and later notes are still stored. An
			// empty list returns true.
			if (resolver().update(NOTES, toValues(note), "clientId=?", new String[] { note.clientId }) <= 0) {
				stored &= resolver().insert(NOTES, toValues(note)) != null;
			}
		}
		return stored;
	}

	public static void deleteByClientId(String clientId) {
		// The snapshot row and its queued actions are removed together.
		resolver().delete(NOTES, "clientId=?", new String[] { clientId });
		resolver().delete(ACTIONS, "clientId=?", new String[] { clientId });
	}

	public static void deleteNoteById(String id) {
		resolver().delete(NOTES, "_id=?", new String[] { id });
	}

	public static void updateHtmlPath(String id, String htmlPath) {
		ContentValues cv = new ContentValues();
		cv.put("htmlPath", htmlPath);
		resolver().update(NOTES, cv, "_id=?", new String[] { id });
	}

	/** Queues a sync action for the item's snapshot (replacing an older one). */
	public static void saveSyncAction(NoteItem item) {
		markAction(item.editNote, item.action);
	}

	public static void markAction(EditNote note, String action) {
		// An item without an editNote queues nothing.
		if (note == null) {
			return;
		}
		// Earlier actions for this client id are deleted first, so a new action replaces the old
		// one instead of queueing beside it.
		resolver().delete(ACTIONS, "clientId=?", new String[] { note.clientId });
		ContentValues cv = toValues(note);
		cv.put("doAction", action);
		resolver().insert(ACTIONS, cv);
	}

	/** Takes a snapshot's actions off the queue once the server has them. */
	public static void clearSyncAction(String clientId) {
		resolver().delete(ACTIONS, "clientId=?", new String[] { clientId });
	}

	/** The queued sync actions, oldest first. */
	public static List<NoteItem> getAllSyncActions() {
		List<NoteItem> list = new ArrayList<NoteItem>();
		Cursor c = resolver().query(ACTIONS, null, null, null, "_id ASC");
		if (c != null) {
			while (c.moveToNext()) {
				NoteItem item = new NoteItem();
				item.isEditNote = true;
				item.editNote = fromCursor(c);
				// Each item is marked as an edited note and carries the action string from
				// doAction.
				item.action = c.getString(c.getColumnIndex("doAction"));
				list.add(item);
			}
			c.close();
		}
		return list;
	}

	/** Zips a snapshot's html file with the files beside it into dir/bookId.zip. */
	public static File exportNoteZip(String htmlPath, String dir, String bookId) {
		// The zip path is returned even when nothing was written. A null htmlPath or one that is
		// not a file returns before anything is created, and a zip failure deletes the output. The
		// return value alone does not show success, so check that the file exists.
		File out = new File(dir, bookId + ".zip");
		File html = new File(htmlPath == null ? "" : htmlPath);
		if (!html.isFile()) {
			return out;
		}
		out.getParentFile().mkdirs();
		List<File> files = new ArrayList<File>();
		// Every plain file in the html file's folder is zipped, not only the html. Subfolders are
		// skipped, and the zip itself is left out in case dir is that same folder. A null listing
		// is treated as an empty folder.
		File[] siblings = html.getParentFile().listFiles();
		for (File f : siblings != null ? siblings : new File[0]) {
			if (f.isFile() && !f.equals(out)) {
				files.add(f);
			}
		}
		try {
			FileUtils.zipFiles(files, out);
		} catch (IOException e) {
			// Only an IOException removes the partial zip; other exceptions propagate.
			out.delete();
		}
		return out;
	}

	public static String generateUuid() {
		// A random UUID in its usual 36-character text form.
		return UUID.randomUUID().toString();
	}
}
