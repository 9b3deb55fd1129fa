package cn.velvinor.cloud;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.provider.BookCityContract;
import cn.velvinor.provider.book.CloudDatabase;
import cn.velvinor.user.UserManager;

/**
 * Runs the cloud sync of shelf, folders, bookmarks and notes: uploads what is queued in
 * CloudDatabase, then sends the versions and applies the server's reply. When a book waits to go up
 * in one state while the server holds it in the other, CloudConflictDialog asks first. The UI handler gets
 * what 0 with arg1 1 (done) or 2 (failed).
 */
public class CloudManager {

	/** The app's server endpoint; requests are told apart by their tag. */
	static final String SYNC_URL = "http://z.reader.example/mobile/serverx/android/5.8";

	private static CloudManager instance;
	private final Context context;
	private final ShelfMenuSync menuSync;
	private final CloudSyncManager shelfSync;
	private final CloudSyncHelper recordSync;
	private final CloudNoteClient noteClient;
	private volatile Handler handler;
	private volatile boolean syncing;
	private volatile boolean cancelled;
	private String syncSource;

	private CloudManager(Context context) {
		this.context = context;
		menuSync = new ShelfMenuSync(context);
		shelfSync = new CloudSyncManager(context);
		recordSync = new CloudSyncHelper(context);
		noteClient = new CloudNoteClient(context);
	}

	public static synchronized CloudManager getInstance() {
		if (instance == null) {
			instance = new CloudManager(ReadingJoyApp.appInstance);
		}
		return instance;
	}

	/** Drops the manager (e.g. when the app exits or the user changes); the next call makes a new one. */
	public static synchronized void clear() {
		if (instance != null) {
			instance.handler = null;
		}
		instance = null;
	}

	public CloudAccountTitle getSettings() {
		return new CloudAccountTitle(context);
	}

	public CloudNoteClient getNoteClient() {
		return noteClient;
	}

	/** The handler told about the end of each sync; null detaches it. */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public boolean isSyncing() {
		return syncing;
	}

	/** Whether the last sync was given up (no user or no reply). */
	public boolean isSyncCancelled() {
		return cancelled;
	}

	/** Where the next sync was asked for (e.g. "bookshelf"), sent along as "source". */
	public void setSyncSource(String source) {
		this.syncSource = source;
	}

	/**
	 * Before the first sync of a user, queues the online books of the shelf so that the cloud
	 * learns about them.
	 */
	public void setShelfData(List<BookEntry> books) {
		if (books == null || !ReadingJoyApp.sysService.getBoolean("isFirstCloudSync" + UserManager.getUSER(), true)) {
			return;
		}
		for (BookEntry book : books) {
			if (book.bookId == null || book.bookId.startsWith("/") || "import".equals(book.bookStatus)) {
				continue;
			}
			Cursor c = CloudDatabase.getInstance().queryResource(book.bookId);
			boolean queued = c != null && c.getCount() > 0;
			if (c != null) {
				c.close();
			}
			if (!queued) {
				ResourceInfo info = new ResourceInfo();
				info.localPath = book.bookId;
				info.resourceName = book.name;
				info.author = "fav";
				info.sortId = 1;
				CloudDatabase.getInstance().insertResource(info);
			}
		}
	}

	/** Tells observers of the shelf folders that they changed. */
	public void notifyChanged() {
		context.getContentResolver().notifyChange(BookCityContract.FOLDER_URI, null);
	}

	/** Syncs after a local change when the user lets the cloud sync by itself on this network. */
	public void sync() {
		String mode = getSettings().getCloudMode();
		int net = CloudUtils.getNetworkType(context);
		if ("auto".equals(mode) && net != 0 || "wifi".equals(mode) && net == 2) {
			startSync();
		}
	}

	/**
	 * Which parts wait to be uploaded ("shelf", "folder", "bookmark", "note"): only the keys of the
	 * pending map count, each value is "". Builds no request and leaves a running sync alone.
	 */
	public SyncData getSyncData() {
		SyncData data = new SyncData();
		if (shelfSync.hasNonImportRecords()) {
			data.pending.put("shelf", "");
		}
		if (!menuSync.loadLocalSorts().isEmpty()) {
			data.pending.put("folder", "");
		}
		if (recordSync.needSync() || new CloudBookmarkSync(context).needSync()) {
			data.pending.put("bookmark", "");
		}
		if (noteClient.needSync()) {
			data.pending.put("note", "");
		}
		return data;
	}

	/** Uploads what getSyncData found pending; the caller checks that first. */
	public void syncPending() {
		startSync();
	}

	/** Starts a full sync on a worker thread unless one is running or nobody is signed in. */
	public synchronized void startSync() {
		if (syncing) {
			return;
		}
		if (TextUtils.isEmpty(UserManager.getUSER())) {
			cancelled = true;
			sendResult(2);
			return;
		}
		syncing = true;
		cancelled = false;
		new Thread(new Runnable() {
			public void run() {
				runSync();
			}
		}, "cloud-sync").start();
	}

	private void runSync() {
		try {
			List<NameValuePair> upload = shelfSync.buildUploadParams();
			List<ResourceInfo> conflicts = findConflicts(upload);
			if (!conflicts.isEmpty()) {
				askConflict(conflicts);
				return;
			}
			continueSync(upload);
		} catch (Exception e) {
			e.printStackTrace();
			finish(2);
		}
	}

	private void continueSync(List<NameValuePair> upload) {
		try {
			if (syncSource != null) {
				upload.add(new org.apache.http.message.BasicNameValuePair("source", syncSource));
			}
			String reply = post(SYNC_URL, upload);
			if (reply != null) {
				shelfSync.startActionSync(reply, null, false);
			}
			CombinedCloudSync combined = new CombinedCloudSync(menuSync, shelfSync, recordSync);
			reply = post(SYNC_URL, combined.buildSyncParams());
			if (reply == null) {
				finish(2);
				return;
			}
			combined.syncFromJson(reply, new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 0x7b) {
						finish(msg.arg1 == 1 ? 1 : 2);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			finish(2);
		}
	}

	/**
	 * Both changed: the pending local actions whose book the server (asked with tag 140 for what
	 * changed since the client's versions) holds in the other state, added against deleted.
	 */
	private List<ResourceInfo> findConflicts(List<NameValuePair> upload) {
		List<ResourceInfo> conflicts = new ArrayList<ResourceInfo>();
		if (!shelfSync.hasNonImportRecords()) {
			return conflicts;
		}
		List<NameValuePair> ask = new ArrayList<NameValuePair>();
		for (NameValuePair p : upload) {
			if ("tag".equals(p.getName())) {
				ask.add(new org.apache.http.message.BasicNameValuePair("tag", "140"));
			} else if (!"actions".equals(p.getName())) {
				ask.add(p);
			}
		}
		String reply = post(SYNC_URL, ask);
		List<ListItemInfo> items = reply == null ? null : shelfSync.parseServerResponse(reply);
		if (items == null) {
			return conflicts;
		}
		for (ListItemInfo item : items) {
			ResourceInfo local = shelfSync.getLocalRecord(item.localPath);
			if (local != null && !"import".equals(local.author) && "del".equals(local.author) != (item.status == 1)) {
				conflicts.add(local);
			}
		}
		return conflicts;
	}

	/** Opens CloudConflictDialog: use the cloud's (drop the local actions), use the local ones, or stop. */
	private void askConflict(final List<ResourceInfo> conflicts) {
		CloudConflictDialog.nextListener = new CloudConflictDialog.ConflictListener() {
			public void onCancel() {
				finish(2);
			}

			public void onUseCloud() {
				for (ResourceInfo local : conflicts) {
					CloudDatabase.getInstance().deleteResource(local.localPath);
				}
				onUseLocal();
			}

			public void onUseLocal() {
				new Thread(new Runnable() {
					public void run() {
						continueSync(shelfSync.buildUploadParams());
					}
				}, "cloud-sync").start();
			}
		};
		context.startActivity(new Intent(context, CloudConflictDialog.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	private void finish(int result) {
		syncing = false;
		cancelled = result != 1;
		sendResult(result);
	}

	private void sendResult(int result) {
		Handler h = handler;
		if (h != null) {
			Message msg = h.obtainMessage(0);
			msg.arg1 = result;
			msg.sendToTarget();
		}
	}

	/** POSTs params form-encoded; the reply body, or null when the request fails. */
	static String post(String url, List<NameValuePair> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			for (NameValuePair p : params) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(body.toString().getBytes("UTF-8"));
			os.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			CloudUtils.logInfo("post failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Parts of the data waiting for upload. */
	public static class SyncData {
		final Map<String, String> pending = new HashMap<String, String>();

		public Map<String, String> getPendingMap() {
			return pending;
		}
	}
}
