/*
 * Runs the app's main tabbed screen. onCreate reads the launch extras to pick the starting tab,
 * queue a web second page or open a book, then sets up the tab content, receivers, services and
 * background threads. BottomTabManager and MainTabController observe each other so that the bottom
 * bar and the middle content stay in step, and onResume rewires that pair on every resume. Later
 * intents go through handleIntent, and are deferred to onStart if handling throws. The back key
 * first pops fragments, then returns to tab 0, then needs a second press within four seconds to
 * reach confirmExit, which warns about running downloads before exitApp cleans up and schedules
 * process termination.
 */
package cn.velvinor.maintab.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.app.NotificationHelper;
import cn.velvinor.app.AppConfig;
import cn.velvinor.app.ProcessKiller;
import cn.velvinor.bookcity.BookCacheManager;
import cn.velvinor.bookcity.WebFragment;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.bookcity.ShelfManager;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.bookdownload.manager.BookDownloadManager;
import cn.velvinor.fileimport.ImportSource;
import cn.velvinor.fileimport.FileListAdapter;
import cn.velvinor.fileimport.FileImportFragment;
import cn.velvinor.cloud.CloudAccountTitle;
import cn.velvinor.cloud.CloudUtils;
import cn.velvinor.cloud.CloudBookmark;
import cn.velvinor.cloud.CloudManager;
import cn.velvinor.cloud.networkChangedBroadcastReceiver;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.maintab.tabbar.BottomTabManager;
import cn.velvinor.maintab.tabbar.MainTabController;
import cn.velvinor.mgrcrop.MgrCrop;
import cn.velvinor.service.onlinetime.OnlinetimeService;
import cn.velvinor.service.pushmgr.BriefData;
import cn.velvinor.service.pushmgr.PushTarget;
import cn.velvinor.service.pushmgr.SecondPageData;
import cn.velvinor.service.updatemgr.UpdateMgr;
import cn.velvinor.service.updatemgr.bean.Patch;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.api.ApiRequest;
import cn.velvinor.service.api.BookInfo;
import cn.velvinor.service.reading.BookReadManager;
import cn.velvinor.service.reading.RecentBookReporter;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.config.ConfigService;
import cn.velvinor.service.util.Md5Utils;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.ui.WaitingDialog;
import cn.velvinor.ui.OfflineCachePopup;
import cn.velvinor.ui.BookClickListener;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.member.MemberShelfUtils;
import cn.velvinor.ui.shelf.ShelfUtil;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.ui.shelf.sendbook.SendCmBookHandler;
import cn.velvinor.ui.softwaresetting.FileUtils;
import cn.velvinor.user.UserInfoView;
import cn.velvinor.user.UserManager;
import cn.velvinor.webview.WebViewManager;

import com.iyd.bookcity.bookinfo;
import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.readingjoy.downloadmanager.client.DownloadManager;
import com.readingjoy.downloadmanager.client.DownloadQuery;
import com.miverel.sunshinereader.logo.logo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also answers ImportSource queries by delegating to the fragment tagged "file_selector", when
 * that fragment exists.
 */
public class MainTab extends IydBaseActivity implements ImportSource {
	/**
	 * Static and overwritten by each showAlert call, so it holds only the most recently built
	 * dialog.
	 */
	public static Dialog alertDialog;
	/**
	 * Time in milliseconds of the back press that last showed the exit toast. Its start value of 0
	 * means the first press on tab 0 always falls outside the window and only shows the toast.
	 */
	private long lastBackPress = 0;
	public static MainTab instance;
	private FrameLayout middleLayout;
	private final int backPressInterval = 4000;
	/**
	 * Once true, later focus changes stop measuring the cache folder, so the size popup appears at
	 * most once per activity.
	 */
	private boolean cacheWarningShown = false;
	private final int retryCount = 4;
	/**
	 * 8 h = 28,800,000 ms and 36 h on the next line = 129,600,000 ms; both fit in an int, whose
	 * maximum is 2,147,483,647.
	 */
	private final int updateAlertInterval = 8 * 60 * 60 * 1000;
	private final int patchCheckInterval = 36 * 60 * 60 * 1000;
	/**
	 * Preference key for the last sync time; written in onCreate when AppConfig is available and
	 * at the start of uploadBookIds.
	 */
	public static String lastUpdateKey = "book_lasttime_update";

	/**
	 * Tab to show on the first resume. onCreate sets it, onResume forces 0 when AppConfig is
	 * unavailable, and handleIntent updates it on a tab switch.
	 */
	private int currentTab;
	/**
	 * Set by prepareSecondPage; onPostResume consumes it and sets it back to null, so each queued
	 * page is shown once.
	 */
	private Bundle secondPageArgs;
	/**
	 * Book whose cover is being cropped. startCrop sets it, and saveCroppedCover reads it when the
	 * crop result returns.
	 */
	private BookEntry pendingBook;
	/**
	 * False until the first onResume completes, which limits the tab setup in onResume to that
	 * first call.
	 */
	private boolean initialized;
	private networkChangedBroadcastReceiver networkReceiver = null;
	private CustomTabReceiver customTabReceiver;
	private ComBinedBookShelfView.RefreshShelfReceiver refreshShelfReceiver;
	public WaitingDialog waitingDialog;

	/**
	 * True from onSaveInstanceState until the next onResume. While it is set, onKeyDown does not
	 * hand back presses to the fragment back stack.
	 */
	private boolean stateSaved;

	private NotificationHelper notificationHelper;
	/**
	 * Intent whose handling threw in onNewIntent; onStart replays it once and then clears it.
	 */
	private Intent pendingIntent;

	private Handler mHandler;
	private RelativeLayout mainTabLayout = null;

	public FileListAdapter fileAdapter;

	// SD卡载入状态监听器
	public BroadcastReceiver receiver = new MediaReceiver(this);
	/**
	 * Stops registerMediaReceiver from registering the same receiver again on each onStart.
	 * cleanUpOnExit resets it.
	 */
	private boolean mediaReceiverRegistered = false;
	/**
	 * Both request codes are matched against requestCode in onActivityResult.
	 */
	private final int requestCodeOutPath = 1021;
	private final int requestCodeCrop = 102;

	Handler subscriptionHandler = new SubscriptionHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the static always points at the most recently created
		// MainTab.
		MainTab.instance = this;
		super.onCreate(savedInstanceState);
		initialized = false;

		ReadingJoyApp.sysService.putBoolean("first_clouded", true);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		mHandler = new Handler();
		// A value of -1 from the controller means no remembered tab, and the start tab then
		// defaults to 1.
		int currentIndex = MainTabController.getInstance().getCurrentIndex();

		if (currentIndex == -1)
			currentIndex = 1;

		if (bundle == null) {
			currentTab = currentIndex;
		} else {
			// A JSON parse failure only prints the stack trace; the rest of the launch goes ahead.
			String send_cmbook_info = bundle.getString("send_cmbook_info");
			if (!TextUtils.isEmpty(send_cmbook_info)) {
				try {
					JSONObject obj = new JSONObject(send_cmbook_info);
					new SendCmBookHandler(this).handle(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (bundle.getBoolean("isNotify", false)) {
				ReadingJoyApp.sysService.putInt("allChaperCount", 0);
			}
			if (bundle.getBoolean("isShowMember", false)) {
				UserManager.setShowMember(true);
			}

			// 1000 is the sentinel for no requested tab. A tag equal to PushTarget.NONE keeps the
			// current index but still runs the second-page step. Example: TAG_TAB 2 with
			// TAG_SECOND_PAGE 0 gives currentTab 2 and a web page queued for onPostResume.
			int tab_tag = bundle.getInt("TAG_TAB", 1000);
			if (tab_tag != 1000) {
				if (tab_tag != PushTarget.NONE.getValue()) {
					currentIndex = tab_tag;
				}

				int secondPage = bundle.getInt("TAG_SECOND_PAGE", -1);

				// Case 0 only stores a URL that is shown later in onPostResume; case 1 starts the
				// book info activity right away.
				switch (secondPage) {
				case 0:
					prepareSecondPage(bundle);
					break;
				case 1:
					openBookInfo(bundle);
					break;
				default:
					break;
				}
			}
			currentTab = currentIndex;
		}

		String bookid = null;
		int from_book = 0;
		// A non-empty bookid forces the shelf tab 0. With no extras, the getString call throws,
		// and the catch leaves bookid null and from_book 0.
		try {
			bookid = bundle.getString("bookid");
			if (bookid != null && !bookid.equals("")) {
				currentTab = 0;
				from_book = bundle.getInt(logo.outBookFromKey);
				// For from_book 1 the id is stored here for the shelf (BookShelfView.initData) to open,
				// and the open step below skips it.
				if (from_book == 1) {
					ReadingJoyApp.sysService.putString("external_book_id", bookid);
				}
			}
		} catch (Exception e) {
			bookid = null;
		}

		// Runs only when the launch does not open a book. The flag is cleared before the sync, so
		// the report happens once.
		if (bookid == null || bookid.equals("")) {
			if (UserManager.needSyncRecentBook()) {
				UserManager.setNeedSyncRecentBook(false);

				syncRecentBook();
			}
		}

		setContentView(R.layout.tabview_main);
		mainTabLayout = (RelativeLayout) findViewById(R.id.main_tab);
		// The update check, the sync timestamp and SyncThread all depend on AppConfig being
		// available.
		if (AppConfig.isAvailable()) {
			checkAppUpdate();
			ReadingJoyApp.sysService.putLong(lastUpdateKey,
					System.currentTimeMillis());
			new SyncThread(this).start();
		}

		// Must come after setContentView, because init looks up the main_middle frame.
		init();

		// from_book 1 leaves opening to the shelf, 3 opens a chapter through BookReadManager with
		// a null chapter, and any other value goes to openBook. Example: a plain launch has
		// from_book 0 and bookid null, and openBook(null) does nothing.
		if (from_book != 1) {
			if (from_book == 3) {
				new BookReadManager(this, getWorkDir())
						.openChapter(bookid, null, false);
			} else {
				openBook(bookid);
			}
		}

		initPlaceholder();

		OnlinetimeService.start(this);
		startBackgroundThread();
		registerCustomTabReceiver(this);
		registerRefreshShelfReceiver(this);

		// Subscription loading starts only for a non-empty user id, and its results go to
		// subscriptionHandler.
		if (UserManager.getUSER() != null
				&& !UserManager.getUSER().equals("")) {
			new SubscriptionManager(this, UserManager.getUSER())
					.start(subscriptionHandler);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cn.velvinor.bookcity.LaunchPictureManager.cancel();
		// If any unregister call in this block throws, the remaining calls in the block are
		// skipped and the exception is dropped.
		try {
			if (networkReceiver != null) {
				unregisterReceiver(networkReceiver);
			}

			if (receiver != null)
				unregisterReceiver(receiver);
			unregisterCustomTabReceiver(this);
			unregisterRefreshShelfReceiver(this);
			// The logo receiver is unregistered only when the current UserInfoView was created
			// with this activity as its context.
			if (UserInfoView.instance != null && UserInfoView.instance.context == this)
				unregisterReceiver(UserInfoView.instance.logoReceiver);
		} catch (Exception e) {

		}
		// Kept in its own try so that a failure here cannot affect the unregistering above;
		// cleanUpOnExit cancels the same notification id.
		try {
			notificationHelper.cancelNotification(101);
		} catch (Exception e) {

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Cleared before super.onResume, so back presses can use the fragment back stack again.
		stateSaved = false;
		super.onResume();

		// First resume only: attaches the controller to the middle frame, sets
		// display_recent_title by whether the start tab is 1, and selects the start tab.
		if (!initialized) {
			middleLayout = (FrameLayout) findViewById(R.id.main_middle);
			MainTabController.getInstance().init(this, middleLayout);
			if (!AppConfig.isAvailable()) {
				currentTab = 0;
			}

			if (currentTab == 1) {
				ReadingJoyApp.sysService.putBoolean("display_recent_title", true);
			} else {
				ReadingJoyApp.sysService.putBoolean("display_recent_title",
						false);
			}

			BottomTabManager.getInstance().initTabs(this, currentTab);

		}

		// init already added these observers. Deleting and re-adding them on every resume means
		// each manager observes the other exactly once.
		BottomTabManager.getInstance().deleteObservers();
		MainTabController.getInstance().deleteObservers();

		BottomTabManager.getInstance().addObserver(
				MainTabController.getInstance());
		MainTabController.getInstance().addObserver(
				BottomTabManager.getInstance());

		// The tabs are rebuilt before the current tab receives onResume.
		BottomTabManager.getInstance().rebuildTabs(this);
		MainTabController.getInstance().getCurrentTab().onResume();

		initialized = true;
	}

	/** 注册 custom_tab 广播 **/
	private void registerCustomTabReceiver(Context context) {
		// The null check makes repeated calls register only once. The unregister method nulls the
		// field, so a later register works again; the shelf-refresh pair below follows the same
		// pattern.
		if (customTabReceiver == null) {
			customTabReceiver = new CustomTabReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("custom_tab");
			context.registerReceiver(customTabReceiver, filter);
		}
	}

	/** 解注册 custom_tab 广播 **/
	private void unregisterCustomTabReceiver(Context context) {
		if (customTabReceiver != null) {
			context.unregisterReceiver(customTabReceiver);
			customTabReceiver = null;
		}
	}

	/** 注册刷新书架的广播 **/
	private void registerRefreshShelfReceiver(Context context) {
		if (refreshShelfReceiver == null) {
			refreshShelfReceiver = new ComBinedBookShelfView.RefreshShelfReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.readingjoy.refresh_shelf");
			context.registerReceiver(refreshShelfReceiver, filter);
		}
	}

	/** 解注册刷新书架的广播 **/
	private void unregisterRefreshShelfReceiver(Context context) {
		if (refreshShelfReceiver != null) {
			context.unregisterReceiver(refreshShelfReceiver);
			refreshShelfReceiver = null;
		}
	}

	/**
	 * runOnUiThread runs the task at once when called on the UI thread, and otherwise posts it to
	 * the UI thread.
	 */
	final void postOnUi(Runnable r) {
		runOnUiThread(r);
	}

	/**
	 * Decision order for a non-null id: no local record, or status "favor", downloads the whole
	 * book (null chapter); no cloud bookmark also downloads. A bookmark whose chapter is stored
	 * locally opens the reader; a bookmark with a null chapter shows an error toast; otherwise the
	 * download starts at the bookmark's chapter.
	 */
	private void openBook(final String bookid) {
		if (bookid != null) {

			BookInfo bookinfo = findBookInfo(this, bookid);
			if (bookinfo == null
					|| "favor".equals(bookinfo.bookStatus)) {// 收藏
				startBookDownload(bookid, null);
				return;
			}

			CloudBookmark bookmark = CloudUtils.findBookmark(bookid, this);
			if (bookmark == null) {
				startBookDownload(bookid, null);
			} else {
				if (CloudUtils.hasLocalFile(bookid, bookmark.chapterId)) {
					System.out.println("MainTab bookid："+bookid);
					new BookReadManager(MainTab.this, getWorkDir())//
							.readBook(bookid, null);
				} else {
					if (bookmark.chapterId == null) {
						ToastUtil.createFromResource(R.string.str_common_chapterid_error,
								Toast.LENGTH_LONG).show();
					} else {
						startBookDownload(bookid, bookmark.chapterId);
					}
				}
			}

		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Checked on every focus change until a popup has been shown once.
		if (!cacheWarningShown) {
			checkCacheLimit();
		}
	}
	
	/**
	 * Compares the cache size in KB with the stored limit times 1024; the default limit is "200",
	 * giving 204,800 KB. Example: 210,000 KB exceeds 204,800, so the popup shows. If measuring the
	 * folder fails, the size stays 0 and no popup appears. A non-numeric limit throws inside the
	 * try, so no popup is shown and the check runs again on the next focus change.
	 */
	private void checkCacheLimit() {
		File cacheFolder = new File(AppConfig.cacheDir);
		long cacheSize = 0;
		try {
			cacheSize = FileUtils.getFolderSize(cacheFolder);
		} catch (Exception e) {
			e.printStackTrace();
		}
		float cacheKb = FileUtils.bytesToKb(cacheSize);
		String cachePrompt = ReadingJoyApp.sysService.getString("cacheprompt",
				"200");
		try {
			if (cacheKb > Integer.valueOf(cachePrompt) * 1024) {
				OfflineCachePopup popup = new CacheLimitPopup(MainTab.this,
						MainTab.this);
				popup.setTitleAndMsg(
						getResources().getString(
								R.string.str_iydsetting_cacheLimit_title),
						String.format(
								getResources().getString(
										R.string.str_iydsetting_cacheLimit_msg),
								cachePrompt));
				// Anchored to middleLayout, which init has already looked up by the time focus
				// changes.
				popup.showAt(middleLayout, 0);
				cacheWarningShown = true;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Shows a waiting dialog, starts BookDownloadService with the id, chapter (which may be null)
	 * and the work dir from getWorkDir, then stores a result listener keyed by book id that holds
	 * the dialog.
	 */
	void startBookDownload(String bookId, String bookChaperId) {
		WaitingDialog dialog = WaitingDialog.createSimple(MainTab.this, "正在加载...");
		dialog.show();

		Bundle bundle = new Bundle();
		bundle.putString("bookid", bookId);
		bundle.putString("chapterid", bookChaperId);
		bundle.putBoolean("getbookinfo", false);
		bundle.putInt("work_dir", getWorkDir());
		Intent it = new Intent();
		it.putExtras(bundle);
		it.setClass(MainTab.this, BookDownloadService.class);
		startService(it);

		mDownloadHashMap.put(bookId, new DownloadResultListener(MainTab.this, dialog, bookId, bookChaperId));
	}

	private void initPlaceholder() {

	}

	private void startBackgroundThread() {
		new StartupThread(this).start();
	}

	/**
	 * Adds the observer pair for the first time and attaches the controller. A failure while
	 * building or showing the notification is ignored, and it leaves the helper null only if the
	 * constructor threw.
	 */
	private void init() {
		middleLayout = (FrameLayout) findViewById(R.id.main_middle);
		BottomTabManager.getInstance().addObserver(
				MainTabController.getInstance());
		MainTabController.getInstance().addObserver(
				BottomTabManager.getInstance());
		MainTabController.getInstance().init(this, middleLayout);

		try {
			notificationHelper = new NotificationHelper();
			notificationHelper.showNotification();
		} catch (Exception e) {
			
		}

		registerNetworkReceiver();
		startService(new Intent(this, cn.velvinor.service.pushmgr.PushService.class));
	}

	/**
	 * Reads the BriefData parcel under DATA_SECOND_PAGE and passes its URL, book id, catalogue URL
	 * and name to the bookinfo activity.
	 */
	private void openBookInfo(Bundle bundle) {
		Intent it = new Intent();
		Bundle info = new Bundle();
		BriefData news = (BriefData) bundle
				.getParcelable("DATA_SECOND_PAGE");
		it.setClass(this, bookinfo.class);
		info.putString("url", news.getUrl());
		info.putString("bookid", news.getBookId());
		info.putString("catalogueUrl", news.getCatalogueUrl());
		info.putString("bookname", news.getBookName());
		it.putExtras(info);
		it.setFlags(2097152);
		startActivity(it);
	}

	/**
	 * Called from every onStart; the flag turns repeat calls into no-ops. Media broadcasts carry a
	 * file URI, so the filter needs the "file" data scheme to match them.
	 */
	private void registerMediaReceiver() {
		if (mediaReceiverRegistered)
			return;
		IntentFilter mediaFilter = new IntentFilter(
				Intent.ACTION_MEDIA_MOUNTED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		mediaFilter.addDataScheme("file");
		try {
			registerReceiver(receiver, mediaFilter);
			mediaReceiverRegistered = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates a new receiver on each call and stores it for unregistering in onDestroy and
	 * cleanUpOnExit; init is its only caller.
	 */
	private void registerNetworkReceiver() {
		networkReceiver = new networkChangedBroadcastReceiver();
		IntentFilter intenfilter = new IntentFilter();
		intenfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, intenfilter);
	}

	/**
	 * Runs before ProcessKiller, which exitApp posts 400 ms later.
	 */
	private void cleanUpOnExit() {
		// Cancels the tracked book downloads and any app update, and releases the book click lock.
		DownloadManager downloadManager = new DownloadManager(
				getContentResolver(), getPackageName());
		for (Long id : BookDownloadManager.downloadIds) {
			downloadManager.remove(id);
		}

		UpdateMgr.getInstance(this).cancelUpdate();
		BookClickListener.clickLocked=false;
		// The launcher shortcut is added on the first exit only, with duplicates disallowed, and
		// then the option is turned off.
		if (ReadingJoyApp.sysService.getBoolean("OptionShowAddShortcut", true)) {
			addShortcut(false);
			ReadingJoyApp.sysService.putBoolean("OptionShowAddShortcut", false);
		}

		try {
			notificationHelper.cancelNotification(101);
		} catch (Exception e) {

		}

		CloudManager.clear();

		// Posted without delay on the same handler that exitApp uses for ProcessKiller.
		if (mHandler != null) {
			mHandler.post(new ExitCleanupTask(this));
		}

		CloudAccountTitle cloudAccountTitle = new CloudAccountTitle(this);
		// Wi-Fi auto-update is closed only when auto-upgrade is on and an update manager exists.
		if (cloudAccountTitle.isAutoUpgradeOn()&&ReadingJoyApp.getUpdateMgr()!=null) {
			ReadingJoyApp.getUpdateMgr().closeUpdateAppWifi();
		}
		try {
			if (networkReceiver != null)
				unregisterReceiver(networkReceiver);

			unregisterReceiver(receiver);
			// Reset so that a later onStart would register the media receiver again.
			mediaReceiverRegistered = false;
			if (BookShelfView.instance != null)
				BookShelfView.instance.release();
		} catch (Exception e) {

		}

		for (Long id : BookDownloadManager.downloadIds) {
			downloadManager.remove(id);
		}

		if (UserInfoView.instance != null && UserInfoView.instance.context == this)
			unregisterReceiver(UserInfoView.instance.logoReceiver);
		// Cleared whatever context the view belonged to.
		UserInfoView.instance = null;

		MemberShelfUtils.clearDownloadIds(this);
		ShelfUtil.clearDownloadIds(this);

		BookDownLoadUtil.clearAll();
	}

	/**
	 * Checks three download sources. isDownloadForm is set when either font's stored download id
	 * is pending or running, isDownLoadForm when BookDownLoadUtil holds book downloads, and
	 * isDownload when the pdf plugin download is active. Exactly one book or pdf source gives its
	 * own warning; none falls through to the upgrade check and then exit. Any other mix, such as
	 * an active font or two sources at once, gives the generic file warning.
	 */
	private void confirmExit() {
		boolean isDownload = false;

		boolean isDownloadForm = false;
		boolean isDownLoadForm = false;

		String[] fontNames = { "方正兰亭黑", "方正新书宋" };
		// The font names double as preference keys holding each font's download id.
		for (int i = 0; i < fontNames.length; i++) {
			DownloadManager downloadManager = new DownloadManager(
					getContentResolver(), getPackageName());

			Long downloadId = ReadingJoyApp.sysService.getLong(fontNames[i], 0L);
			DownloadQuery baseQuery = new DownloadQuery().setFilterById(downloadId);
			Cursor cursor;
			cursor = downloadManager.query(baseQuery);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					int status = cursor.getInt(cursor
							.getColumnIndexOrThrow("status"));
					// 1、2 为等待或正在下载
					if (status == 1 || status == 2) {
						isDownloadForm = true;
					}
				}
				cursor.close();
			}
		}

		isDownLoadForm = !BookDownLoadUtil.isEmpty();

		Long pdfDownLoadid = ReadingJoyApp.sysService.getLong("pdfdownLoadId",
				0L);

		DownloadManager manager = new DownloadManager(getContentResolver(),
				getPackageName());

		DownloadQuery baseQuery = new DownloadQuery().setFilterById(pdfDownLoadid);
		Cursor cursor;
		cursor = manager.query(baseQuery);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				int status = cursor.getInt(cursor
						.getColumnIndexOrThrow("status"));
				if (status == 1 || status == 2) {
					isDownload = true;
				}
			}
			cursor.close();
		}

		if (isDownLoadForm && !isDownload && !isDownloadForm) {
			this.showWarningDialog("您有图书正在通知栏下载，确认退出？");
		} else if (!isDownLoadForm && isDownload && !isDownloadForm) {
			this.showWarningDialog("pdf插件正在通知栏下载，确认退出？");
		} else if (!isDownLoadForm && !isDownload && !isDownloadForm) {
			UpdateMgr updateMgr = UpdateMgr.getInstance(MainTab.this);
			if (updateMgr.isDownloading()) {
				this.showWarningDialog("正在为您下载升级包，确认退出？");
			} else {
				this.exitApp();
			}
		} else {
			this.showWarningDialog("您有文件正在通知栏下载，确认退出？");
		}
	}

	/**
	 * Passing null with POP_BACK_STACK_INCLUSIVE pops every entry on the fragment back stack.
	 */
	private void popFragments() {
		getSupportFragmentManager().popBackStack(null,
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	private void showWarningDialog(String content) {
		WarningDialog alterDialog = new WarningDialog(this, this, this
				.getWindow().getDecorView(), "温馨提示", content,
				false, false, null);
		alterDialog.show(0);
	}

	/**
	 * Acts only when a stored patch has a build number above the installed version code. "force"
	 * always updates. "optional" updates only if the last alert was more than 8 h ago and the
	 * patch was checked less than 36 h ago. Example: alert 9 h ago and check 10 h ago updates;
	 * alert 5 h ago does not.
	 */
	private void checkAppUpdate() {
		UpdateMgr updateMgr = UpdateMgr.getInstance(this);
		String sessionId = DeviceInfo.getSessionId(this);
		int build = DeviceInfo.getVersionCode(this);
		UpdateCallback callback = new UpdateCallback(this);
		Patch patch = updateMgr.getPatch(this);
		if (patch != null && build < patch.getBuild()) {
			if ("force".equalsIgnoreCase(patch.getCmd())) {
				updateMgr.updateApp(retryCount, false, sessionId, build,
						AppConfig.downloadDir, callback);
			} else if ("optional".equalsIgnoreCase(patch.getCmd())
					&& System.currentTimeMillis()
							- updateMgr.getUpdateAlertTime() > updateAlertInterval
					&& System.currentTimeMillis() - patch.getCheckTime() < patchCheckInterval) {
				updateMgr.updateApp(retryCount, false, sessionId, build,
						AppConfig.downloadDir, callback);
			}
		}
	}

	/**
	 * Appends a newline to the message, and drops any exception thrown by show.
	 */
	public static void showAlert(Context context, String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg + "\n")
				.setPositiveButton(
						context.getResources().getString(
								R.string.str_common_btn_ok),
						new OkClickListener());
		alertDialog = builder.create();
		try {
			alertDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Takes the first entry with sortType 1 from the shelf list and from the cache list. The cache
	 * book wins when the shelf has none or has an older date, and it is then reported with
	 * isVipBook true. Equal dates keep the shelf book, and with neither list having one, nothing
	 * is reported.
	 */
	private void syncRecentBook() {
		List<BookEntry> shelfBooks = ShelfManager.getInstance(
				ReadingJoyApp.appInstance).getSortedBooks();

		BookEntry shelfRecentBook = null;
		if (shelfBooks != null) {
			for (int i = 0; i < shelfBooks.size(); i++) {
				BookEntry shelfBook = shelfBooks.get(i);
				if (shelfBook.sortType == 1) {
					shelfRecentBook = shelfBook;
					break;
				}
			}
		}

		List<BookEntry> cacheBooks = BookCacheManager.getInstance(
				ReadingJoyApp.appInstance).getAllBooks();

		BookEntry cacheRecentBook = null;
		if (cacheBooks != null) {
			for (int i = 0; i < cacheBooks.size(); i++) {
				BookEntry cacheBook = cacheBooks.get(i);
				if (cacheBook.sortType == 1) {
					cacheRecentBook = cacheBook;
					break;
				}
			}
		}

		boolean isVipBook = false;
		BookEntry recentBook = null;
		if (cacheRecentBook != null
				&& (shelfRecentBook == null || shelfRecentBook.date < cacheRecentBook.date)) {
			recentBook = cacheRecentBook;
			isVipBook = true;
		} else {
			recentBook = shelfRecentBook;
		}
		if (recentBook != null) {
			RecentBookReporter reporter = new RecentBookReporter(this, isVipBook);
			reporter.report(recentBook);
		}
	}

	/**
	 * Only the URL is copied; onPostResume opens it in a WebFragment.
	 */
	private void prepareSecondPage(Bundle bundle) {
		secondPageArgs = new Bundle();
		secondPageArgs
				.putString(
						"url",
						((SecondPageData) bundle
								.getParcelable("DATA_SECOND_PAGE"))
								.getUrl());
	}

	/**
	 * Tag 1000 means no tab request. Tag -1 stays on the current tab: second page 0 queues a web
	 * page, 1 opens book info, and -1 or any other value pops all fragments. Any other tag pops
	 * the fragments, selects that tab, opens the bookid extra when it is tab 0, and records the
	 * tab.
	 */
	private void handleIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			if (bundle.getBoolean("isNotify", false)) {
				ReadingJoyApp.sysService.putInt("allChaperCount", 0);
			}
			if (bundle.getBoolean("isShowMember", false)) {
				UserManager.setShowMember(true);
			}
			int tab_tag = bundle.getInt("TAG_TAB", 1000);

			if (tab_tag != 1000) {
				if (tab_tag == -1) {

					int secondPage = bundle.getInt("TAG_SECOND_PAGE", -1);
					
					switch (secondPage) {
					case -1:
						popFragments();
						break;
					case 0:
						prepareSecondPage(bundle);
						break;
					case 1:
						openBookInfo(bundle);
						break;

					default:
						popFragments();
						break;
					}

				} else {
					popFragments();
					BottomTabManager.getInstance().selectTab(tab_tag);
					if (tab_tag == 0) {
						openBook(bundle.getString("bookid"));
					}
					currentTab = tab_tag;
				}
			}
		}
	}

	/**
	 * The current time suffix gives each crop a fresh file name. The substring keeps what follows
	 * the last slash, or the whole string when there is none.
	 */
	public void startCrop(BookEntry book, boolean article) {
		pendingBook = book;
		String cropPath = Md5Utils.getMD5String(pendingBook.url)
				+ System.currentTimeMillis();
		MgrCrop.crop(this, requestCodeCrop, AppConfig.coverDir
				+ cropPath.substring(cropPath.lastIndexOf("/") + 1), null,
				article);
	}

	/**
	 * The article flag chooses the store: BookDao plus the cache manager, or BookDataHelper plus
	 * the shelf manager. Database updates happen only while tab 0 is current, but the cover path
	 * and shelf refresh always run when the pending book has a URL.
	 */
	private void saveCroppedCover(String fileName, boolean article) {
		if (pendingBook != null && pendingBook.url != null) {
			if (article) {
				if (MainTabController.getInstance().getCurrentIndex() == 0) {
					BookDao dao = new BookDao();
					dao.updateIcon(this, fileName, pendingBook.bookId, UserManager
							.getUSER());

					BookCacheManager.getInstance(this).syncBook(
							pendingBook.bookId);
				}

				ConfigService.setCoverPath(fileName);
				ShelfUtil.notifyShelfChanged(this, true);
			} else {
				if (MainTabController.getInstance().getCurrentIndex() == 0) {
					BookDataHelper helper = new BookDataHelper();
					helper.updateBookIcon(this, fileName, pendingBook.bookId, UserManager
							.getUSER());

					ShelfManager.getInstance(this).fetchAndAddLocal(
							pendingBook.bookId);
				}

				ConfigService.setCoverPath(fileName);
				ShelfUtil.notifyShelfChanged(this, true);
			}
		}
	};

	/**
	 * Members are looked up through BookDao and others through BookDataHelper. Returns null when
	 * the book is not found, and otherwise takes the local path from BookDownLoadUtil.
	 */
	public static BookInfo findBookInfo(Context context, String bookId) {
		BookEntry book = null;
		if (SubscriptionManager.loadSubscription(UserManager.getUSER()).isMember) {
			book = new BookDao().getBook(context, bookId, UserManager
					.getUSER());
		} else {
			book = new BookDataHelper().getBook(context, bookId, UserManager
					.getUSER());
		}
		BookInfo bookInfo = null;
		if (book != null) {
			bookInfo = new BookInfo();
			bookInfo.bookId = book.bookId;
			bookInfo.name = book.name;
			bookInfo.author = book.author;
			bookInfo.bookStatus = book.bookStatus;
			bookInfo.bookType = book.bookType;
			bookInfo.localPath = BookDownLoadUtil.getBookPath(bookId);
		}

		return bookInfo;
	}

	/**
	 * Sends the launcher's install-shortcut broadcast, pointing at the logo launcher activity by
	 * class name. The duplicate extra tells the launcher whether an existing shortcut with the
	 * same name may be added again.
	 */
	public void addShortcut(Boolean shouldDuplicate) {
		Intent shortcutIntent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		shortcutIntent
				.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.str_common_app_name));
		shortcutIntent.putExtra("duplicate", shouldDuplicate);

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		ComponentName cn = new ComponentName(getPackageName(),
				"com.miverel.sunshinereader.logo.logo");
		intent.setComponent(cn);

		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this,
				R.drawable.app_icon);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				iconResource);

		sendBroadcast(shortcutIntent);
	}

	public void sortFileList(int type) {
		Fragment f = getFragment("file_selector");
		if (f != null) {
			((FileImportFragment) f).sortByOption(type);
		}
	}

	/** Reloads the shelf when it is filtered by the given tag. */
	public void refreshTag(String tag) {
		if (tag != null && tag.equals(UserManager.getShelfTag())) {
			ShelfUtil.notifyShelfChanged(this, true);
		}
	}

	/**
	 * commitAllowingStateLoss lets the removal commit even after onSaveInstanceState, where a
	 * plain commit would throw.
	 */
	public void removeFragment(String fragmentTag) {
		FragmentManager fm = getSupportFragmentManager();
		if (fm != null) {
			Fragment f = fm.findFragmentByTag(fragmentTag);

			if (f != null) {
				FragmentTransaction transaction = fm.beginTransaction();
				transaction.remove(f);
				transaction.commitAllowingStateLoss();
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Swallows repeat events from a held menu key, so only the first press reaches the
		// handlers.
		if (event.getRepeatCount() > 0
				&& event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The SSO state is reset and a new token requested before the intent is handled. Any
		// exception defers the whole intent to onStart.
		try {
			ReadingJoyApp.clearSSOAuthentication();
			ReadingJoyApp.requestAccessToken();
			handleIntent(intent);
		} catch (Exception e) {
			pendingIntent = intent;
		}
		super.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1 toasts the returned msg. Code 10664 marks the user info page for reload whatever
		// the result. A crop result saves the cover only when the output file exists, and the
		// isMember extra selects the article path.
		if (resultCode == RESULT_OK && requestCode == 1) {
			Bundle bundle = data.getExtras();
			String msg = bundle.getString("msg");

			ToastUtil.createFromText("" + msg, Toast.LENGTH_SHORT).show();
		} else if (requestCode == 10664) {
			WebViewManager.getInstance().setNeedReload(
					"http://s.reader.example/mobile/reader/bs/userInfo", true);
		} else if (resultCode == RESULT_OK && requestCode == requestCodeCrop) {
			if (data != null) {
				String fileName = data.getStringExtra("outPath");
				boolean isArticle = data.getBooleanExtra("isMember", false);
				File file = new File(fileName);
				if (file.exists()) {
					saveCroppedCover(fileName, isArticle);
				}
			}
		} else if (resultCode == RESULT_OK && requestCode == requestCodeOutPath) {

			if (data != null) {
				String fileName = data.getStringExtra("outPath");
				File file = new File(fileName);
				if (!file.exists()) {
					return;
				}
			}
		} else if (resultCode == RESULT_OK && requestCode == 32) {
			Bundle bundle = data.getExtras();
			String result = bundle.getString("result");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		stateSaved = true;
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first dismisses a showing waiting dialog. It then pops fragments if any exist and
		// state is not saved, otherwise moves to tab 0, and on tab 0 needs two presses within
		// 4,000 ms. Example: a press at 10,000 ms toasts; a press at 13,500 ms (3,500 apart) calls
		// confirmExit, while one at 15,000 ms (5,000 apart) toasts again and resets the time.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (waitingDialog != null) {
				if (waitingDialog.isShowing())
					waitingDialog.dismiss();
			}
			if (getSupportFragmentManager().getBackStackEntryCount() > 0
					&& !stateSaved) {
				return super.onKeyDown(keyCode, event);
			} else if (BottomTabManager.getInstance().getCurrentIndex() != 0) {
				BottomTabManager.getInstance().initTabs(this, 0);
			} else {
				long backedTime = System.currentTimeMillis();
				if (backedTime - lastBackPress <= backPressInterval) {
					confirmExit();
				} else {
					lastBackPress = backedTime;
					ToastUtil.createFromResource(R.string.str_common_exit, Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		// Returning true consumes every back press not passed to super above.
		return true;
	}

	/**
	 * ProcessKiller is delayed 400 ms, so the undelayed ExitCleanupTask posted on the same handler runs
	 * first.
	 */
	public void exitApp() {
		cleanUpOnExit();
		if (mHandler != null)
			mHandler.postDelayed(new ProcessKiller(this), 400);
	}

	/**
	 * The timestamp is written before the user check, so it updates even with no user. Shelf ids
	 * and non-empty purchased ids are merged into one list and posted through ApiRequest, with the
	 * reply going to BookIdsCallback.
	 */
	public void uploadBookIds() {
		ReadingJoyApp.sysService.putLong(lastUpdateKey,
				System.currentTimeMillis());

		if (TextUtils.isEmpty(UserManager.getUSER()))
			return;

		List<String> bookIdList = new ArrayList<String>();

		BookDataHelper bookDataHelper = new BookDataHelper();
		List<String> books = bookDataHelper.listShelfBookIds(
				ReadingJoyApp.appInstance, UserManager.getUSER());
		if (books != null && books.size() != 0)
			bookIdList.addAll(books);

		BookDao bookDao = new BookDao();
		List<String> vipBooks = bookDao.getBuyBookIds(
				ReadingJoyApp.appInstance, UserManager.getUSER());
		if (vipBooks != null && vipBooks.size() != 0) {
			for (String bookId : vipBooks) {
				if (!TextUtils.isEmpty(bookId))
					bookIdList.add(bookId);
			}
		}

		ApiRequest apiRequest = new ApiRequest(this, new BookIdsCallback(this));
		apiRequest.post("http://z.reader.example/mobile/serverx/android/5.8",
				ApiHelper.buildBookIdsParams(bookIdList), 5440);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();

		// Showing the queued page here, after the activity has fully resumed, keeps the fragment
		// transaction clear of saved state; the args are then cleared.
		if (secondPageArgs != null) {
			showIydFragment(WebFragment.class,
					"fragment_simplecommon", true, secondPageArgs);
			secondPageArgs = null;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start. Registration is guarded by mediaReceiverRegistered, and a deferred
		// intent is replayed once.
		registerMediaReceiver();
		if (pendingIntent != null) {
			handleIntent(pendingIntent);
			pendingIntent = null;
		}
	}

	@Override
	public String getSelectedPath() {
		Fragment fragment = getFragment("file_selector");
		if (fragment != null) {
			return ((FileImportFragment) fragment).getSelectedPath();
		}
		return null;
	}

	@Override
	public String getRootPath() {
		Fragment fragment = getFragment("file_selector");
		if (fragment != null) {
			return ((FileImportFragment) fragment).getRootPath();
		}
		return null;
	}

	@Override
	public void refresh() {
		Fragment fragment = getFragment("file_selector");
		if (fragment != null) {
			((FileImportFragment) fragment).refresh();
		}
	}

	/**
	 * Returns 1 for subscription members and 0 otherwise; used for BookReadManager and as the
	 * download service's work_dir extra.
	 */
	final int getWorkDir() {
		if (SubscriptionManager.loadSubscription(UserManager.getUSER()).isMember)
			return 1;
		else
			return 0;
	}

	@Override
	public boolean isEmpty() {
		// Returns false, not empty, when the file selector fragment is absent.
		Fragment fragment = getFragment("file_selector");
		if (fragment != null) {
			return ((FileImportFragment) fragment).isEmpty();
		}
		return false;
	}

}
