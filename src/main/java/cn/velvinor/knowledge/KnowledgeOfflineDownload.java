/*
 * A background Android service that, at a configured time of day, fetches knowledge item lists
 * from a server and downloads each item's image, user logo and epub into the cache directory,
 * showing progress in a notification. onCreate checks the time window, the "offline" setting,
 * whether the app is in front, free storage and network; only then does startDownload post the
 * notification and send the first list request. Each list request passes a kind code to requester,
 * which reports to handler; parseItems turns list JSON into FavoriteBase items and addPendingItems
 * queues them. downloadNext takes the first pending item, clears three ready flags, starts its
 * file downloads and schedules a QueueTimerTask. The flags are set here only when a file needs no
 * download. stopDownload and onDestroy cancel the timers.
 */
package cn.velvinor.knowledge;

import cn.velvinor.service.util.Md5Utils;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.provider.favorite.FavoriteBase;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.api.ApiRequest;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.tabview.download.DownloadHelper;
import cn.velvinor.tabview.util.StorageUtil;
import cn.velvinor.ui.ToastUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.readingjoy.downloadmanager.client.DownloadManager;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class KnowledgeOfflineDownload extends Service {

	/**
	 * Codes passed to requester.get that label which list a request asked for.
	 */
	private final int kindAttention = 0;
	private final int kindLatest = 1;
	private final int kindHotRank = 2;
	private final int kindOffline = 3;
	/**
	 * Set true by startDownload and false when the queue empties or in onDestroy; onCreate returns
	 * early while it is true.
	 */
	public boolean downloading = false;
	private ApiRequest requester;
	private TimerTask downloadTask;
	private Timer downloadTimer;

	DownloadHelper downloadUtil;
	/**
	 * One flag per file of the current item; downloadNext clears all three and isAllReady needs
	 * all three set.
	 */
	boolean logoReady = false, imageReady = false, epubReady = false;
	/**
	 * Denominator of the progress percent in downloadNext: with 10 in total and 4 still pending,
	 * progress is (10 - 4) * 100 / 10 = 60.
	 */
	int totalCount = 0;
	/**
	 * Set at the end of onCreate once every check has passed, and cleared in onDestroy.
	 */
	public static KnowledgeOfflineDownload instance;
	private boolean offlineEnabled;

	// Returns true when this app is not the top task.
	public static boolean isAppBackground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
		if (tasks.size() > 0 && "com.iyd.reader.ReadingJoySWSW.junbo".equals(tasks.get(0).topActivity.getPackageName())) {
			return false;
		}
		return true;
	}

	/**
	 * A URL that already has "?" gets "&" before the session parameters, otherwise "?", so callers
	 * can append further "&name=value" pairs; null or "" returns null.
	 */
	private String appendSessionParams(String url) {
		if (url == null || url.contentEquals(""))
			return null;
		String sessionParams = ApiHelper.buildQueryString(this, null);
		url = url.contains("?") ? url + "&" + sessionParams : url + "?" + sessionParams;
		return url;
	}

	/**
	 * No download is started when the URL is empty or the text "null", or when the cache file
	 * named by the URL's MD5 already exists; the image then counts as ready at once.
	 */
	private void downloadImage(String url) {
		if (url == null || url.contentEquals("") || url.contentEquals("null") || new File(AppConfig.cacheDir + Md5Utils.getMD5String(url)).exists()) {
			imageReady = true;
		} else {
			downloadUtil.setUrl(url).setDir(AppConfig.cacheDir).setSavePath(AppConfig.cacheDir + Md5Utils.getMD5String(url)).start("downloadImage", true);
		}
	}

	/**
	 * Same rule as downloadImage, applied to the logo flag and the "downloadUserLogo" tag.
	 */
	private void downloadUserLogo(String url) {
		if (url == null || url.contentEquals("") || url.contentEquals("null") || new File(AppConfig.cacheDir + Md5Utils.getMD5String(url)).exists()) {
			logoReady = true;
		} else {
			downloadUtil.setUrl(url).setDir(AppConfig.cacheDir).setSavePath(AppConfig.cacheDir + Md5Utils.getMD5String(url)).start("downloadUserLogo", true);
		}
	}

	/**
	 * Unlike the image and logo, the cached epub name also carries the URL's extension, and the
	 * existence check uses that suffixed path.
	 */
	private void downloadEpub(String url) {
		if (url == null || url.contentEquals("") || url.contentEquals("null")) {
			epubReady = true;
		} else {
			// The extension from the last '.' of the last path segment is kept, so ".../a.epub" is
			// stored as the MD5 plus ".epub". Query and fragment are ignored; no extension gives "".
			String path = url.replaceAll("[?#].*$", "");
			int strIndex = path.lastIndexOf(".");
			String suffix = strIndex > path.lastIndexOf("/") ? path.substring(strIndex) : "";
			String filePath = AppConfig.cacheDir + Md5Utils.getMD5String(url) + suffix;
			if (!new File(filePath).exists()) {
				downloadUtil.setUrl(url).setDir(AppConfig.cacheDir).setSavePath(filePath).start("downloadEpubUrl", true);
			} else {
				epubReady = true;
			}
		}
	}

	/**
	 * Reads the "list" array; getString throws if a key is missing, and any exception ends
	 * parsing, returning the items added before the failure. null or "" gives an empty list.
	 */
	final ArrayList<FavoriteBase> parseItems(String json) {
		ArrayList<FavoriteBase> items = new ArrayList<FavoriteBase>();
		if (json == null || json.contentEquals(""))
			return items;
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				FavoriteBase item = new FavoriteBase();
				jsonObject = jsonArray.getJSONObject(i);
				item.id = jsonObject.getString("id");
				item.content = jsonObject.getString("content");
				item.userId = jsonObject.getString("userId");
				item.imageUrl = jsonObject.getString("imgUrl");
				item.epubUrl = jsonObject.getString("epubUrl");
				item.sourceUrl = jsonObject.getString("sourceUrl");
				item.publish = jsonObject.getInt("publish");
				item.open = jsonObject.getInt("open");
				item.userLogo = jsonObject.getString("userLogo");
				item.nickName = jsonObject.getString("nickName");
				item.cdate = jsonObject.getString("cdate");
				item.title = jsonObject.getString("title");
				item.richText = jsonObject.getString("richText");
				item.packageSize = jsonObject.getString("packageSize");
				// With Android's org.json, getString turns a JSON null into the text "null"; the
				// download methods treat that text as no URL.
				item.id = (item.id == null ? "" : item.id);
				item.content = (item.content == null ? "" : item.content);
				item.userId = (item.userId == null ? "" : item.userId);
				item.imageUrl = (item.imageUrl == null ? "" : item.imageUrl);
				item.epubUrl = (item.epubUrl == null ? "" : item.epubUrl);
				item.sourceUrl = (item.sourceUrl == null ? "" : item.sourceUrl);
				item.userLogo = (item.userLogo == null ? "" : item.userLogo);
				item.nickName = (item.nickName == null ? "" : item.nickName);
				item.cdate = (item.cdate == null ? "" : item.cdate);
				item.title = (item.title == null ? "" : item.title);
				item.richText = (item.richText == null ? "" : item.richText);
				item.packageSize = (item.packageSize == null ? "" : item.packageSize);

				// Category names are joined with ",", as the other parsers do.
				JSONArray sortArray = jsonObject.getJSONArray("sortList");
				for (int j = 0; j < sortArray.length(); j++) {
					JSONObject sortObject = sortArray.getJSONObject(j);
					item.sort = (item.sort == null || item.sort.length() == 0) ? sortObject.getString("name")
							: item.sort + "," + sortObject.getString("name");
				}
				// An empty sortList leaves sort at its initial value, which is turned into "" if
				// null.
				item.sort = (item.sort == null ? "" : item.sort);
				items.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * The download methods dereference downloadUtil, so this must run before downloadNext; the
	 * listener receives this service.
	 */
	final void downloadInit() {
		mDownloadManager = new DownloadManager(getContentResolver(), getPackageName());
		downloadUtil = new DownloadHelper(mDownloadManager);
		mDownloadManager.addListener(KnowledgeOfflineDownload.this, new DownloadChangedListener(this));
	}

	ArrayList<FavoriteBase> pendingItems;

	/**
	 * The first call keeps the passed list itself as the queue; later calls append its elements in
	 * order, with no duplicate check.
	 */
	final void addPendingItems(ArrayList<FavoriteBase> items) {
		if (pendingItems == null) {
			pendingItems = items;
		} else {
			for (int i = 0; i < items.size(); i++) {
				pendingItems.add(items.get(i));
			}
		}
	}

	DownloadManager mDownloadManager;
	private Timer monitorTimer;

	// True when the current time is within a minute of the configured download time.
	private boolean isScheduledTime() {
		String timeString = ReadingJoyApp.sysService.getString("offlinedownloadtime", "09:30");
		int hour = Integer.valueOf(timeString.split(":")[0]);
		int minute = Integer.valueOf(timeString.split(":")[1]);

		Calendar now = Calendar.getInstance();
		now.set(Calendar.HOUR_OF_DAY, hour);
		now.set(Calendar.MINUTE, minute);
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MILLISECOND, 0);
		long tzNow = now.getTimeInMillis();
		long tzCurrent = System.currentTimeMillis();
		int delta = (int) ((tzNow - tzCurrent) / 1000);
		return (-60 <= delta && delta <= 60);
	}

	/**
	 * Off unless the "mobilenetwork" setting is stored as true.
	 */
	private boolean isMobileNetworkAllowed() {
		return ReadingJoyApp.sysService.getBoolean("mobilenetwork", false);
	}

	/**
	 * Showing the default failure text before stopSelf leaves that notice in place; onDestroy then
	 * cancels the monitor timer.
	 */
	final void stopDownload() {
		if (downloadTimer != null) {
			downloadTimer.cancel();
			downloadTimer = null;
		}
		stopped = true;
		showError(null);
		stopSelf();
	}

	private void resetReadyFlags() {
		logoReady = false;
		imageReady = false;
		epubReady = false;
	}

	final boolean isAllReady() {
		return logoReady && imageReady && epubReady;
	}

	/**
	 * The requester is created once and bound to handler. Requests go out only when
	 * AppConfig.isAvailable() is true; the mobile-network setting is not consulted here, unlike in
	 * downloadNext.
	 */
	private void requestAttention() {
		if (requester == null)
			requester = new ApiRequest(this, handler);
		String url = "http://s.books.example/mobile/reader/bs/knowledge/attention";
		url = appendSessionParams(url);
		url += ("&max_id=" + 0);
		url += "&format=json";
		url += "&action=offline";
		if (AppConfig.isAvailable()) {
			requester.get(url, kindAttention);
		} else {
			stopDownload();
		}
	}

	final void requestLatest() {
		if (requester == null)
			requester = new ApiRequest(this, handler);
		String url = "http://s.books.example/mobile/reader/bs/knowledge/latest";
		url = appendSessionParams(url);
		url += ("&max_id=" + 0);
		url += "&format=json";
		url += "&action=offline";
		if (AppConfig.isAvailable()) {
			requester.get(url, kindLatest);
		} else {
			stopDownload();
		}
	}

	/**
	 * Unlike the two other list requests, this one pages with pageIndex and sends no action
	 * parameter.
	 */
	final void requestHotRank() {
		if (requester == null) {
			requester = new ApiRequest(this, handler);
		}
		String url = "http://s.books.example/mobile/reader/bs/knowledge/hotRank";
		url = appendSessionParams(url);
		url += ("&pageIndex=" + 0);
		url += "&format=json";
		if (AppConfig.isAvailable()) {
			requester.get(url, kindHotRank);
		} else {
			stopDownload();
		}
	}

	Handler handler = new DownloadHandler(this);

	/**
	 * Message codes for uiHandler: progress carries the percent in arg1, and the tip carries its
	 * text in obj.
	 */
	private final int whatProgress = 0, whatTip = 1;
	Notification notification = null;
	NotificationManager notificationManager = null;
	Handler uiHandler = new NotificationHandler(this);
	/**
	 * Set in onCreate and put before the text of every notification.
	 */
	String startTimeText = "";

	/**
	 * While paused is true, downloadNext returns without doing anything; stopDownload sets
	 * stopped.
	 */
	boolean paused = false, stopped;

	// Reports progress and starts downloading the first pending item's files.
	final void downloadNext() {
		if (paused) {
			return;
		}
		if (downloadTimer != null) {
			downloadTimer.cancel();
			downloadTimer = null;
		}

		if (!AppConfig.isAvailable() && !isMobileNetworkAllowed()) {
			stopDownload();
			return;
		}
		Message msg = new Message();
		msg.what = whatProgress;
		if (pendingItems == null || pendingItems.size() == 0) {
			downloading = false;
			msg.arg1 = 100;
			uiHandler.sendMessage(msg);
			return;
		} else {
			int n = totalCount - pendingItems.size();
			// Progress example: with 5 in total, 5 pending gives 0 and 2 pending gives 60; integer
			// division rounds down.
			msg.arg1 = n * 100 / totalCount;
			uiHandler.sendMessage(msg);
		}
		resetReadyFlags();
		FavoriteBase item = pendingItems.get(0);
		downloadImage(item.imageUrl);
		downloadUserLogo(item.userLogo);
		downloadEpub(item.epubUrl);
		// A daemon timer does not keep the process alive; the task first runs after 200 ms and
		// then every 500 ms.
		downloadTimer = new Timer(true);
		downloadTask = new QueueTimerTask(this);
		downloadTimer.schedule(downloadTask, 200, 500);
	}

	/**
	 * Requires notification and notificationManager from onCreate. Using id 369 replaces the
	 * progress notification with the error layout; null or "" falls back to the generic failure
	 * string.
	 */
	public void showError(String text) {
		if (text == null || text.equals("")) {
			text = getResources().getString(R.string.knowledge_offerline_down_false);
		}
		notification.tickerText = text;
		notification.contentView = new RemoteViews(getApplication().getPackageName(), R.layout.knowledge_offline_down_error_noti);
		notification.contentView.setTextViewText(R.id.textView1, startTimeText + " " + text);
		// The empty Intent opens nothing specific; PendingIntent needs an explicit mutability flag
		// on recent Android versions.
		PendingIntent contentintent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
		notification.contentIntent = contentintent;
		ToastUtil.createFromText(text, Toast.LENGTH_SHORT).show();
		notificationManager.notify(369, notification);
	}

	/**
	 * Sets up the progress layout at 0% under id 369, marks downloading, and begins the request
	 * chain with the attention list.
	 */
	public void startDownload() {
		stopped = false;
		if (!AppConfig.isAvailable() && !isMobileNetworkAllowed()) {
			stopSelf();
			return;
		}
		notification.contentView = new RemoteViews(getApplication().getPackageName(), R.layout.offline_download_notification);
		PendingIntent contentintent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notification.contentIntent = contentintent;
		notification.contentView.setProgressBar(R.id.progressBar1, 100, 0, false);
		CharSequence helpTips = getText(R.string.str_knowledge_offline_downloading);
		String helptip = helpTips.toString();
		notification.contentView.setTextViewText(R.id.helpTips, helptip);
		notification.contentView.setTextViewText(R.id.textView1, startTimeText);
		notification.contentView.setTextViewText(R.id.textViewProgress, "0%");
		notificationManager.notify(369, notification);
		downloading = true;
		ToastUtil.createFromResource(R.string.str_knowledge_offline_start, Toast.LENGTH_SHORT).show();
		requestAttention();
	}

	public String currentTimeString() {
		// java.sql.Date extends java.util.Date, so the formatter accepts it; the default locale
		// and time zone apply.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(new Date(System.currentTimeMillis()));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		paused = false;
		if (!isScheduledTime()) {
			stopSelf();
			return;
		}
		offlineEnabled = ReadingJoyApp.sysService.getBoolean("offline", false);
		if (!offlineEnabled) {
			stopSelf();
			return;
		}
		if (downloading) {
			ToastUtil.createFromResource(R.string.str_knowledge_downloading_tip, Toast.LENGTH_SHORT).show();
			return;
		}
		notification = new Notification(R.drawable.app_icon, getText(R.string.str_knowledge_offline_download), System.currentTimeMillis());
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (!isAppBackground(this)) {
			Message msg = new Message();
			msg.obj = getText(R.string.str_knowledge_offline_tip).toString();
			msg.what = whatTip;
			uiHandler.sendMessage(msg);
			return;
		}
		// The limit is 50 * 1024 * 1024 = 52,428,800 bytes; exactly that much space still counts
		// as too little.
		if (StorageUtil.getAvailableStorage(this) <= 50 * 1024 * 1024) {
			String helpTips = getText(R.string.str_knowledge_mem_tip).toString();
			showError(helpTips);
			stopSelf();
			return;
		}
		if (!AppConfig.isAvailable() && !isMobileNetworkAllowed()) {
			String helpTips = getText(R.string.str_knowledge_net_tip).toString();
			showError(helpTips);
			stopSelf();
			return;
		}
		// This timer is separate from downloadTimer and only onDestroy cancels it; the tip task
		// runs every second after a one-second delay.
		monitorTimer = new Timer();
		TipTimerTask tipTask = new TipTimerTask(KnowledgeOfflineDownload.this);
		monitorTimer.schedule(tipTask, 1000L, 1000L);
		startTimeText = currentTimeString();
		instance = this;
		stopped = false;
		uiHandler.sendEmptyMessage(3);
		startDownload();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		if (monitorTimer != null) {
			monitorTimer.cancel();
			monitorTimer = null;
		}
		if (downloadTimer != null) {
			downloadTimer.cancel();
			downloadTimer = null;
		}
		uiHandler.post(new DownloadTaskRunnable(this));
		downloading = false;
		instance = null;
		super.onDestroy();
	}
}
