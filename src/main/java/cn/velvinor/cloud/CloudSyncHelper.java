package cn.velvinor.cloud;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import com.iyd.readeriyd.BookNote;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.provider.book.BookUrlStore;
import cn.velvinor.provider.book.CloudDatabase;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.user.UserManager;
import cn.velvinor.webreader.reader.ReaderConfig;

/**
 * The bookmark and note part of the cloud sync (tag 153): sends what is queued in CloudDatabase
 * and stores the server's bookmarks locally. Type 100 is a bookmark, 102 the last-read position.
 */
public class CloudSyncHelper {

	private final Context context;
	/** Version of the last server reply, applied with its bookmarks. */
	int syncVersion;
	/** The last queued bookmark and note rows that the request body held; its reply unqueues up to these. */
	private long sentMarkId, sentNoteId;

	public CloudSyncHelper(Context context) {
		this.context = context;
	}

	/** A cloud bookmark of the given type at record's position. */
	public static CloudBookmark toCloudBookmark(ReaderConfig record, int type) {
		if (record == null) {
			return null;
		}
		CloudBookmark info = new CloudBookmark();
		info.label = record.getBookId();
		info.bookId = record.getBookId();
		info.chapterId = record.getChapterId();
		info.chapterName = record.getChapterName();
		info.resourceName = record.getBookName();
		info.progress = record.getPercent();
		info.progressText = record.getLabel();
		info.startTime = record.pointCloud;
		info.endTime = System.currentTimeMillis();
		info.type = type;
		return info;
	}

	/** Queues a bookmark for the next sync. */
	public boolean push(CloudBookmark info) {
		if (info == null) {
			return false;
		}
		if (info.action == null) {
			info.action = "add";
		}
		return CloudDatabase.getInstance().saveChapter(info);
	}

	/** Queues the last-read mark of a local book and asks for a sync. */
	public static void syncBookmark(String bookName) {
		Context ctx = ReadingJoyApp.appInstance;
		CloudBookmark mark = CloudUtils.findBookmark(bookName, ctx);
		if (mark != null) {
			mark.action = "add";
			mark.resourceName = bookName;
			new CloudSyncHelper(ctx).push(mark);
			CloudManager.getInstance().sync();
		}
	}

	/** Whether last-read positions wait for upload. */
	public boolean needSync() {
		return CloudDatabase.getInstance().hasChapters(102);
	}

	/** After the first successful sync of a user the shelf is no longer uploaded as a whole. */
	public static void onSyncSuccess(Context context) {
		ReadingJoyApp.sysService.putBoolean("isFirstCloudSync" + UserManager.getUSER(), false);
	}

	static JSONObject toJson(CloudBookmark info) throws Exception {
		JSONObject o = new JSONObject();
		o.put("book", info.label);
		o.put("bookName", info.resourceName);
		o.put("chapterId", info.chapterId != null ? info.chapterId : info.bookId);
		o.put("chapterName", info.chapterName);
		o.put("point", info.startTime);
		o.put("percent", (double) info.progress);
		o.put("desc", info.progressText);
		o.put("createTime", info.endTime);
		o.put("type", info.type);
		o.put("action", info.action);
		return o;
	}

	/** Request body of tag 153: the version, queued bookmarks (both types) and queued notes. */
	public String getDataString() {
		JSONObject json = ApiHelper.buildBaseJson("153");
		try {
			json.put("cliSynVersion", "" + CloudDatabase.getInstance().getSyncVersion("record"));
			sentMarkId = 0;
			sentNoteId = 0;
			JSONArray marks = new JSONArray();
			for (int type : new int[] { 100, 102 }) {
				Cursor c = CloudDatabase.getInstance().queryChapters(type);
				while (c != null && c.moveToNext()) {
					CloudBookmark info = new CloudBookmark();
					info.label = c.getString(c.getColumnIndex("bookId"));
					info.resourceName = c.getString(c.getColumnIndex("resourceName"));
					info.chapterId = c.getString(c.getColumnIndex("chapterId"));
					info.chapterName = c.getString(c.getColumnIndex("chapterName"));
					info.startTime = c.getLong(c.getColumnIndex("chapterPoint"));
					info.progress = c.getFloat(c.getColumnIndex("percent"));
					info.progressText = c.getString(c.getColumnIndex("desc"));
					info.endTime = c.getLong(c.getColumnIndex("createTime"));
					info.action = c.getString(c.getColumnIndex("action"));
					info.type = type;
					marks.put(toJson(info));
					sentMarkId = Math.max(sentMarkId, c.getLong(c.getColumnIndex("_id")));
				}
				if (c != null) {
					c.close();
				}
			}
			json.put("bookmarks", marks);
			JSONArray notes = new JSONArray();
			Cursor c = CloudDatabase.getInstance().queryOperations();
			while (c != null && c.moveToNext()) {
				JSONObject o = new JSONObject();
				o.put("operateId", c.getString(c.getColumnIndex("operateId")));
				o.put("bookId", c.getString(c.getColumnIndex("bookId")));
				o.put("chapterName", c.getString(c.getColumnIndex("chapterName")));
				o.put("type", c.getString(c.getColumnIndex("type")));
				o.put("comment", c.getString(c.getColumnIndex("comment")));
				o.put("percent", c.getDouble(c.getColumnIndex("percent")));
				o.put("action", c.getString(c.getColumnIndex("action")));
				notes.put(o);
				sentNoteId = Math.max(sentNoteId, c.getLong(c.getColumnIndex("_id")));
			}
			if (c != null) {
				c.close();
			}
			json.put("notes", notes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Applies the tag-153 reply: with flag 1 the bookmarks and notes that the request held count as
	 * sent, while those queued since stay queued, and the server's bookmarks are stored (on a
	 * worker thread when async).
	 */
	public boolean applyServerData(String data, Handler handler, boolean async) {
		if (data == null || data.length() == 0) {
			return false;
		}
		try {
			JSONObject json = new JSONObject(data);
			if (json.optInt("flag") != 1) {
				return false;
			}
			syncVersion = json.optInt("serSynVersion", syncVersion);
			CloudDatabase.getInstance().clearChapters(100, sentMarkId);
			CloudDatabase.getInstance().clearChapters(102, sentMarkId);
			CloudDatabase.getInstance().clearOperations(sentNoteId);
			List<CloudBookmark> list = new ArrayList<CloudBookmark>();
			JSONArray marks = json.optJSONArray("bookmarks");
			for (int i = 0; marks != null && i < marks.length(); i++) {
				JSONObject o = marks.getJSONObject(i);
				CloudBookmark info = new CloudBookmark();
				info.label = o.optString("book");
				info.bookId = o.optString("chapterId");
				info.chapterId = info.bookId;
				info.chapterName = o.optString("chapterName");
				info.startTime = o.optLong("point");
				info.endTime = o.optLong("createTime");
				info.progressText = o.optString("desc");
				info.type = o.optInt("type", 100);
				list.add(info);
			}
			if (async) {
				new RecordSyncThread(this, list).start();
			} else {
				applyRecords(list, syncVersion);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Stores the server's bookmarks of local books and records the version. */
	void applyRecords(List<CloudBookmark> list, int version) {
		for (CloudBookmark info : list) {
			BookNote note = CloudUtils.toReaderBookmark(info);
			if (note != null) {
				BookUrlStore.getInstance().add(note, true, false);
			}
		}
		CloudDatabase.getInstance().setSyncVersion(version, "record");
	}
}
