/*
 * Routes named calls from a web page's JavaScript to native actions, and answers the page by
 * loading "javascript:" URLs into the same WebView. dispatchJsCall is the one entry point:
 * payment, download, share and knowledge names go to handler objects built fresh for each call,
 * and the rest are handled here. Book metadata stored by set_bookinfo in BookInfoCache is what the
 * collect paths later read; without it they only show a "no book info" toast. Several branches
 * cast the WebView's Context to Activity or IydBaseActivity, so the WebView must be hosted in such
 * an activity.
 */
package cn.velvinor.service.webapi;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookCacheManager;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.bookcity.BookIdUtil;
import cn.velvinor.bookcity.BookInfoCache;
import cn.velvinor.bookcity.DownloadRecord;
import cn.velvinor.bookcity.ShelfManager;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.cloud.CloudManager;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.cloud.ResourceInfo;
import cn.velvinor.cmreadbookdownload.CMBookDownloadService;
import cn.velvinor.junbo.StartJunBoActivity;
import cn.velvinor.login.LoginPrefs;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.provider.book.CloudDatabase;
import cn.velvinor.service.api.BookInfo;
import cn.velvinor.service.file.FileUtils;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.reading.BookReadManager;
import cn.velvinor.service.updatemgr.UpdateMgr;
import cn.velvinor.service.updatemgr.callback.UpdateMgrCallback;
import cn.velvinor.service.updatemgr.utils.SystemUtil;
import cn.velvinor.service.webapi.handler.KnowledgeJsHandler;
import cn.velvinor.service.webapi.handler.PayDownloadJsHandler;
import cn.velvinor.service.webapi.handler.ShareJsHandler;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.tabview.download.DownloadHelper;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.SwitchUser;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.ui.shelf.ShelfUtil;
import cn.velvinor.ui.shelf.sendbook.BookGiftPresenter;
import cn.velvinor.ui.userguide.UserLikeChoicesActivity;
import cn.velvinor.user.UserManager;
import cn.velvinor.webview.WebViewManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.readingjoy.downloadmanager.core.DownloadManager;

import java.io.File;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsToNativeBridge {

	/**
	 * Target of every reply; results reach the page only through loadUrl calls on this view.
	 */
	WebView mWebView;

	/**
	 * Taken from the WebView in the constructor; used for database access, intents and
	 * toasts-related work, and cast to an activity type in the download and chapter-read branches.
	 */
	Context mContext;

	/**
	 * Null until downloadInit runs; each download_file call replaces it with a new instance.
	 */
	DownloadManager mDownloadManager;

	/**
	 * Created by downloadInit together with mDownloadManager; downloadSoftware dereferences it, so
	 * downloadInit must run first.
	 */
	private DownloadHelper tabDownloadHelper;

	/**
	 * Built with this bridge at construction and handed to UpdateMgr.checkUpdateApp by the
	 * check_software_update branch.
	 */
	private UpdateMgrCallback umCallback = new UpdateCheckCallback(this);

	public JsToNativeBridge(WebView view) {
		this.mWebView = view;

		mContext = mWebView.getContext();
	}

	/**
	 * Inserts the CM book row only when none exists for the current user, so repeated calls never
	 * insert twice; the favorites step and the shelf-change notice still run every time.
	 */
	private void saveCollectedBook(DownloadRecord record) {

		BookDataHelper fbookDataHelper = new BookDataHelper();
		if (fbookDataHelper.getCmBook(mContext, record.bookId, UserManager.getUSER()) == null) {
			fbookDataHelper.insertCmBook(mContext, record);
		}

		addBookToFavorites(record.bookId);

		ShelfUtil.notifyShelfChanged(mContext, true);

	}



	/**
	 * setPackage limits the broadcast to receivers inside this app's own package.
	 */
	final void sendSubscribeBroadcast(final Context context) {
		Intent intent = new Intent();
		intent.setPackage(context.getPackageName());
		intent.setAction("action.cn.iyd.cmSubscribe");
		context.sendBroadcast(intent);
	}

	/**
	 * Every message goes out with the "[COMMON]" and "[DEBUG]" tags and a "JsToNativeApi " prefix.
	 */
	static void logDebug(String log) {
		ReadingJoyApp.logService.log("[COMMON]", "[DEBUG]", "JsToNativeApi " + log, false);
	}

	/**
	 * The cloud record is looked up by book id; only when none exists is a new one inserted, with
	 * the book id in localPath and the state marker "fav" in the author field. An existing record,
	 * whether marked "fav" or "del", is left as it is, and sync() runs in both cases.
	 */
	private void syncFavoriteToCloud(BookInfo bookInfo) {
		CloudSyncManager syncManager = new CloudSyncManager(mContext);
		ResourceInfo localRecord = syncManager.getLocalRecord(bookInfo.bookId);
		if (localRecord != null) {
			if ("fav".equals(localRecord.author)) {

			} else if ("del".equals(localRecord.author)) {

			}
		} else {
			ResourceInfo resourceInfo = new ResourceInfo();
			resourceInfo.localPath = bookInfo.bookId;
			resourceInfo.resourceName = bookInfo.name;
			resourceInfo.author = "fav";
			resourceInfo.sortId = 1;
			CloudDatabase.getInstance().insertResource(resourceInfo);
		}
		CloudManager.getInstance().sync();
	}

	/**
	 * An empty name returns at once and an unknown name matches no branch, so neither has any
	 * effect. Every exception is caught at the end, so a required parameter that is missing
	 * (getString or getInt throws JSONException) ends the branch silently with no reply to the
	 * page.
	 */
	public void dispatchJsCall(String funcName, JSONObject params, String callbackRef) {
		if (TextUtils.isEmpty(funcName)) {
			return;
		}

		try { // 支付相关js
			// Payment and download names return explicitly after delegating; the other delegated
			// groups reach the same end by falling out of the if-chain.
			if ("purchase_subscription_period".equals(funcName) || "payentry".equals(funcName)) {
				new PayDownloadJsHandler(mWebView).dispatchJsCall(funcName, params, callbackRef);
				return;
			} else if ("iyde_download".equals(funcName) || "download".equals(funcName) || "go_bookorder".equals(funcName)
					|| "download_all_chapters".equals(funcName) || "obletec_download_all_chapters".equals(funcName)) { // 下载相关js
				new PayDownloadJsHandler(mWebView).dispatchJsCall(funcName, params, callbackRef);
				return;
			} else if ("share_by_sms".equals(funcName) || "share_by_weixin".equals(funcName) || "share_by_weixin_friend".equals(funcName)
					|| "share_by_sina".equals(funcName) || "send_share".equals(funcName) || "is_authorize".equals(funcName)
					|| "binding_platform".equals(funcName) || "cancel_binding".equals(funcName)) { // 分享相关js
				new ShareJsHandler(mWebView).dispatchJsCall(funcName, params, callbackRef);
			} else if ("fill_knowledge_tag".equals(funcName) || "add_knowledge_local_tag".equals(funcName)
					|| "get_knowledge_data_item".equals(funcName) || "refreshKnowledgeItem".equals(funcName)
					|| "judge_knowledge_tag_attention_state".equals(funcName) || "knowledge_share_isPrompt".equals(funcName)
					|| "knowledge_share_close_prompt".equals(funcName) || "knowledge_share_platform".equals(funcName)
					|| "knowledge_share_selected_platform".equals(funcName) || "recommend_knowledge_item".equals(funcName)
					|| "abolish_attention".equals(funcName)) {
				new KnowledgeJsHandler(mWebView).dispatchJsCall(funcName, params, callbackRef);
			}
			// java 获取theme.css 而不是webview 去获取
			else if ("load_theme_css".equals(funcName)) {
				// Builds a one-element array holding an object with id, type and an empty url,
				// then returns it to the page as a single string.
				JSONObject cssEntry = new JSONObject();
				JSONArray array = new JSONArray();
				cssEntry.put("id", "theme");
				cssEntry.put("type", "text/css");
				cssEntry.put("url", "");
				array.put(cssEntry);

				// The encoded text is passed with isArray false, so callJsReturn places it between
				// single quotes in the script it loads.
				String sCss = cn.velvinor.service.util.FileUtils.encode(array.toString(), 2);
				callJsReturn(callbackRef, sCss, false);

			} else if ("importBook".equals(funcName)) {
				// optString yields "" for an absent key, so a missing url or name still reaches
				// downloadBook, together with the mode 5 and AppConfig.bookDir.
				String bookurl = params.optString("url");
				String bookname = params.optString("name");
				new BookReadManager(mContext, 0).downloadBook(bookurl, bookname, 5, AppConfig.bookDir);

			} else if ("choose_my_like".equals(funcName)) {
				Intent intent = new Intent();
				intent.setClass(mContext, UserLikeChoicesActivity.class);
				intent.putExtra("isFromChooseMyLikePage", "true");
				mContext.startActivity(intent);
			} else if ("show_tips".equals(funcName)) {
				// getString throws when "msg" is absent, and then no toast is shown.
				ToastUtil.createFromText(params.getString("msg"), Toast.LENGTH_SHORT).show();
			} else if ("reload_specified_webview".equals(funcName)) {
				reloadWebViews(params.getJSONArray("urlArray"));
			} else if ("set_user_birthday".equals(funcName)) {
				String strJsFunc = params.getString("jsFunc");

				Calendar calendar = Calendar.getInstance();
				// The picker opens on today's date; BirthdaySetListener receives the JavaScript
				// function name to call with the chosen date.
				DatePickerDialog dateDialog = new DatePickerDialog(mContext, new BirthdaySetListener(this, strJsFunc), calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				dateDialog.show();
			} else if ("check_software_update".equals(funcName)) {
				// The version and channel come from the application instance rather than from
				// mContext.
				UpdateMgr.getInstance(mContext).checkUpdateApp(101, DeviceInfo.getClientVersion(ReadingJoyApp.appInstance),
						DeviceInfo.getChannel(ReadingJoyApp.appInstance), AppConfig.updateAppKey, umCallback);
			} else if ("set_bookinfo".equals(funcName)) {
				// All six fields are required: a missing key, or a starlevel that is not a number,
				// throws before putBook, and nothing is cached. The collect branches later read
				// this entry back with getBook(bookId).
				BookInfo bookinfo = new BookInfo();
				bookinfo.bookId = params.getString("id");
				bookinfo.name = params.getString("name");
				bookinfo.author = params.getString("author");
				bookinfo.category = params.getString("category");
				bookinfo.starLevel = params.getInt("starlevel");
				bookinfo.previewUrl = params.getString("previewurl");

				BookInfoCache.getInstance().putBook(bookinfo);
			} else if ("obletec_set_bookinfo".equals(funcName)) {
				logDebug("cmDownloadAllChapter: start");
				BookInfo bookinfo = new BookInfo();
				bookinfo.bookId = params.getString("id");
				bookinfo.name = params.getString("name");
				bookinfo.author = params.getString("author");
				bookinfo.category = params.getString("category");
				bookinfo.previewUrl = params.getString("previewurl");
				logDebug("[feeeeeelfff]obletec_set_bookinfo bookinfo : id =  " + bookinfo.bookId + "bookinfo.name = " + bookinfo.name
						+ "bookinfo.author = " + bookinfo.author + "bookinfo.previewurl = " + bookinfo.previewUrl + "bookinfo.category = " + bookinfo.category);
				BookInfoCache.getInstance().putBook(bookinfo);

			} else if ("switch_user".equals(funcName)) {
				// An empty userId is ignored with no reply. A different user triggers a full
				// switch; the same user only re-marks the login and returns to the main tab
				// screen.
				String userId = params.getString("userId");
				if (!TextUtils.isEmpty(userId)) {
					if (!userId.equals(UserManager.getUSER())) {
						// This must run before setUser, because getUSER still returns the old user
						// here; after setUser the same call marks the new user.
						LoginPrefs.setLoggedIn(UserManager.getUSER(), false);
						UserManager.setUser(userId);
						LoginPrefs.setLoggedIn(UserManager.getUSER(), true);
						// The per-user flag key is built from the new user id, so each user has
						// their own first-sync marker.
						ReadingJoyApp.sysService.putBoolean("isFirstCloudSync" + UserManager.getUSER(), true);
						ReadingJoyApp.appInstance.setCloudSyncState(1);
						Intent intent = new Intent();
						intent.setClass(mContext, SwitchUser.class);
						mContext.startActivity(intent);
					} else {
						LoginPrefs.setLoggedIn(UserManager.getUSER(), true);

						Intent intent = new Intent();
						intent.setClass(mContext, MainTab.class);
						// NEW_TASK allows starting from a non-activity context, and CLEAR_TOP with
						// SINGLE_TOP reuses an existing MainTab instance instead of stacking
						// another one; TAG_TAB selects tab 4.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("TAG_TAB", 4);
						mContext.startActivity(intent);
					}
				}
			} else if ("exist_auto_bookmark".equals(funcName)) {
				// Always answers "true", whatever the parameters are.
				callJsReturn(callbackRef, String.valueOf(true), false);
			} else if ("chapter_read".equals(funcName)) {
				handleChapterRead(params);
			} else if ("obletec_chapter_read".equals(funcName)) {
				handleCmChapterRead(params);
			} else if ("obletec_collect_book".equals(funcName)) {
				// optString with a null fallback returns null only when the key is absent, which
				// triggers the lower-case "bookid" lookup; that lookup throws if that key is
				// absent too.
				String bookId = params.optString("bookId", null);
				if (bookId == null) {
					bookId = params.getString("bookid");
				}
				DownloadRecord record = new DownloadRecord();
				record.bookId = bookId;
				record.cmBookId = params.getString("jidiBookId");
				saveCollectedBook(record);
			} else if ("collect_book".equals(funcName)) {
				// An empty id is skipped; otherwise collectBook chooses the member or regular
				// shelf.
				String bookId = params.getString("id");
				if (!TextUtils.isEmpty(bookId)) {
					collectBook(bookId);
				}
			} else if ("set_collect_status".equals(funcName)) {
				// All three values must be present here; getString throws on a missing key before
				// sendCollectStatus can run its own emptiness check.
				sendCollectStatus(callbackRef, params.getString("book_id"), params.getString("jsfunc"));
			} else if ("bind_mobile".equals(funcName)) {
				// getBoolean throws when "result" is absent; the broadcast is sent only for true
				// and stays inside this app's package.
				if (params.getBoolean("result")) {
					Intent bindMobileIntent = new Intent("bind.mobile.success");
					bindMobileIntent.setPackage(mContext.getPackageName());
					mContext.sendBroadcast(bindMobileIntent);
				}
			} else if ("download_file".equals(funcName)) {
				// downloadInit builds the download objects that the posted SoftwareDownloadTask
				// needs. The cast requires the Context to be an Activity, or a ClassCastException
				// ends the branch.
				final String url = params.getString("url");
				downloadInit();
				((Activity) mContext).runOnUiThread(new SoftwareDownloadTask(this, url));
			} else if ("check_is_support_app_share".equals(funcName)) {
				// 底层判断应用是否支持分享功能，不使用种类 {"jsFunc":"callback_check_is_support_app_share"}
				String jsFuncString = params.optString("jsFunc");
				// Answers "true" without any check; the function name is inserted into the script
				// unchanged.
				if (!TextUtils.isEmpty(jsFuncString)) {
					mWebView.loadUrl("javascript:" + jsFuncString + "(\"true\")");
				}
			} else if ("check_is_support_app_comment".equals(funcName)) {
				// json格式 {"jsFunc":"callback_check_is_support_app_comment"}
				String jsFuncString = params.optString("jsFunc");
				if (!TextUtils.isEmpty(jsFuncString)) {
					mWebView.loadUrl("javascript:" + jsFuncString + "(\"true\")");
				}
			} else if ("check_is_login".equals(funcName)) {
				// 某些特殊部位需要使用登录状态判断
				String jsfunc = params.optString("jsFunc");
				if (!TextUtils.isEmpty(jsfunc)) {
					// Replies "true" or "false" according to the login flag of the current user.
					if (LoginPrefs.isLoggedIn(UserManager.getUSER())) {
						mWebView.loadUrl("javascript:" + jsfunc + "(\"true\")");
					} else {
						mWebView.loadUrl("javascript:" + jsfunc + "(\"false\")");
					}
				}
			} else if ("send_book".equals(funcName)) {
				// optString gives "" for any missing field, so BookGiftPresenter always receives
				// non-null strings.
				BookEntry bookEntry = new BookEntry();
				bookEntry.bookId = params.optString("bookId");
				bookEntry.name = params.optString("bookName");
				bookEntry.icon = params.optString("icon");
				bookEntry.bookStatus = params.optString("status");
				BookGiftPresenter bookGiftPresenter = new BookGiftPresenter(mWebView.getContext(), mWebView);
				bookGiftPresenter.sendBook(bookEntry);
			} else if ("open_data_flow".equals(funcName)){

				// Opens StartJunBoActivity with no extras.
				Intent data = new Intent();
				data.setClass(mContext, StartJunBoActivity.class);
				mContext.startActivity(data);
			} else if ("check_data_flow".equals(funcName)){
				// Like the share and comment checks, this always answers "true".
				String jsfunc = params.optString("jsFunc");
				if (!TextUtils.isEmpty(jsfunc)) {
					mWebView.loadUrl("javascript:" + jsfunc + "(\"true\")");

				}
			}
		} catch (Exception e) {
			// Catches any exception from every branch, including ClassCastException from the
			// context casts; the page then receives no reply.
			e.printStackTrace();
		}
	}

	/**
	 * A null array is ignored. Each entry must be an object with a "url" key; a bad entry throws,
	 * and the shared catch stops the loop, leaving earlier entries already marked for reload.
	 */
	private void reloadWebViews(JSONArray urls) {
		if (urls != null) {
			try {
				for (int i = 0; i < urls.length(); i++) {
					JSONObject urlEntry = (JSONObject) urls.get(i);
					String url = urlEntry.getString("url");

					WebViewManager.getInstance().setNeedReload(url, true);
					// 如果打开WebView的地址是我的收藏，则给WebView页面添加一个参数标示
					if ("http://s.reader.example/mobile/reader/bs/knowledge/collect".equals(url)) {
						WebViewManager.getInstance().addUrlParam(url, "synKnowledgeFav", "true");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the manager from the application's content resolver, wraps it in a helper that allows
	 * cellular downloads, and registers a FileDownloadListener bound to this bridge.
	 */
	final void downloadInit() {
		mDownloadManager = new DownloadManager(ReadingJoyApp.appInstance.getContentResolver(), ReadingJoyApp.appInstance.getPackageName());
		tabDownloadHelper = new DownloadHelper(mDownloadManager);
		tabDownloadHelper.setCellularAllowed(true);
		mDownloadManager.addListener(ReadingJoyApp.appInstance, new FileDownloadListener(this));
	}

	/**
	 * Returns 1 for a member and 0 otherwise; handleChapterRead passes it both to BookReadManager
	 * and to the download service as work_dir.
	 */
	final int getWorkDirFlag() {
		return SubscriptionManager.loadSubscription(UserManager.getUSER()).isMember ? 1 : 0;
	}

	/**
	 * 根据bookId收藏到收藏夹
	 * 
	 * @param bookId
	 */
	private void addBookToFavorites(String bookId) {
		// A stored row whose status is anything but "推荐" counts as already collected. A "推荐" row
		// or no row goes on, but only if BookInfoCache holds the book; the new entry is marked
		// "cmfavor".
		BookDataHelper fbookDataHelper = new BookDataHelper();
		BookEntry fbook = fbookDataHelper.getBook(mContext, bookId, UserManager.getUSER());
		if (fbook != null && !"推荐".equals(fbook.bookStatus)) {// 该书在收藏夹中
			ToastUtil.createFromText("已收藏过此书！", 3000).show();
		} else { // 该书不在收藏夹中
			BookInfo binfo = BookInfoCache.getInstance().getBook(bookId);
			if (binfo == null) {// 缓存中没有
				ToastUtil.createFromText("暂无图书信息！", 3000).show();
			} else {
				BookEntry book = new BookEntry();
				book.bookId = binfo.bookId;
				book.name = binfo.name;
				book.author = binfo.author;
				book.bookStatus = "cmfavor";
				book.bookType = 0;
				book.url = "favor";
				book.date = System.currentTimeMillis();
				book.sortType = 0;
				book.icon = binfo.previewUrl;
				book.cover = binfo.cover;
				book.summary = binfo.summary;
				// An existing row keeps its sort id, tag, extra, publisher, author id, flag and
				// category; a new row gets sortId 1, the "未分类" tag, an empty publisher and a sort
				// key derived from the name.
				if (fbook != null) {
					book.sortId = fbook.sortId;
					book.tag = fbook.tag;
					book.extra = fbook.extra;
					book.publisher = fbook.publisher;
					book.authorId = fbook.authorId;
					book.flag = fbook.flag;
					book.category = fbook.category;
				} else {
					book.sortId = 1;
					book.tag = "未分类";
					book.category = BookIdUtil.getSortKey(book.name, 100);
					book.publisher = "";
				}
				// 分类字母索引
				String firstCharOfName = book.category.substring(0, 1).toUpperCase();
				if (firstCharOfName.matches("[A-Z]")) {
					book.sortLetter = firstCharOfName.toUpperCase();
				} else {
					book.sortLetter = "#";
				}
				book.size = 0;
				// An existing row is updated and re-added to the shelf; a new row is inserted and
				// added through addToStore.
				if (fbook != null) {
					fbookDataHelper.updateBook(mContext, UserManager.getUSER(), book);
					ShelfManager.getInstance(mContext).addBook(book);
				} else {
					fbookDataHelper.insertBook(mContext, UserManager.getUSER(), book);
					ShelfManager.getInstance(mContext).addToStore(book);
				}

				ToastUtil.createFromText("已收藏到书架", 3000).show();
				// The cloud record is written only after the local row is stored, so the sync
				// carries the new favorite.
				syncFavoriteToCloud(binfo);

				// The static shelf view is reloaded only when an instance currently exists.
				if (BookShelfView.instance != null) {
					BookShelfView.instance.reloadShelf();
				}
			}
		}
	}

	private void collectBook(String bookId) {
		// Members go to the member store, which notifies shelf listeners itself; everyone else
		// goes to the regular shelf, and the notice is sent here.
		if (SubscriptionManager.loadSubscription(UserManager.getUSER()).isMember) {
			addBookToMemberShelf(bookId);
		} else {
			addBookToShelf(bookId);
			ShelfUtil.notifyShelfChanged(mContext, true);

		}
	}

	/**
	 * 根据bookId添加到书架里面的收藏
	 * 
	 * @param bookId
	 */
	private void addBookToShelf(String bookId) {
		// Follows the same steps as addBookToFavorites, except that the stored status is "favor"
		// instead of "cmfavor".
		BookDataHelper fbookDataHelper = new BookDataHelper();
		BookEntry fbook = fbookDataHelper.getBook(mContext, bookId, UserManager.getUSER());
		if (fbook != null && !"推荐".equals(fbook.bookStatus)) {// 该书在收藏夹中
			ToastUtil.createFromText("已收藏过此书！", 3000).show();
		} else { // 该书不在收藏夹中
			BookInfo binfo = BookInfoCache.getInstance().getBook(bookId);
			if (binfo == null) {// 缓存中没有
				ToastUtil.createFromText("暂无图书信息！", 3000).show();
			} else {
				BookEntry book = new BookEntry();
				book.bookId = binfo.bookId;
				book.name = binfo.name;
				book.author = binfo.author;
				book.bookStatus = "favor";
				book.bookType = 0;
				book.url = "favor";
				book.date = System.currentTimeMillis();
				book.sortType = 0;
				book.icon = binfo.previewUrl;
				book.cover = binfo.cover;
				book.summary = binfo.summary;
				if (fbook != null) {
					book.sortId = fbook.sortId;
					book.tag = fbook.tag;
					book.extra = fbook.extra;
					book.publisher = fbook.publisher;
					book.authorId = fbook.authorId;
					book.flag = fbook.flag;
					book.category = fbook.category;
				} else {
					book.sortId = 1;
					book.tag = "未分类";
					book.category = BookIdUtil.getSortKey(book.name, 100);
					book.publisher = "";
				}
				// 分类字母索引
				String firstCharOfName = book.category.substring(0, 1).toUpperCase();
				if (firstCharOfName.matches("[A-Z]")) {
					book.sortLetter = firstCharOfName.toUpperCase();
				} else {
					book.sortLetter = "#";
				}
				book.size = 0;
				if (fbook != null) {
					fbookDataHelper.updateBook(mContext, UserManager.getUSER(), book);
					ShelfManager.getInstance(mContext).addBook(book);
				} else {
					fbookDataHelper.insertBook(mContext, UserManager.getUSER(), book);
					ShelfManager.getInstance(mContext).addToStore(book);
				}

				ToastUtil.createFromText("已收藏到书架", 3000).show();

				syncFavoriteToCloud(binfo);

				if (BookShelfView.instance != null) {
					BookShelfView.instance.reloadShelf();
				}
			}
		}
	}

	private void addBookToMemberShelf(String bookId) {
		// Uses BookDao and BookCacheManager instead of BookDataHelper and ShelfManager. It stores
		// url "save", skips the cloud sync and the shelf-view reload, and shows its own toast.
		BookDao bookDao = new BookDao();
		BookEntry fbook = bookDao.getBookInfo(mContext, bookId, UserManager.getUSER());

		if (fbook != null && !"推荐".equals(fbook.bookStatus)) { // 该书在收藏夹中
			ToastUtil.createFromText("已收藏过此书！", 3000).show();
		} else { // 该书不在收藏夹中
			BookInfo binfo = BookInfoCache.getInstance().getBook(bookId);
			if (binfo == null) {// 缓存中没有
				ToastUtil.createFromText("暂无图书信息！", 3000).show();
			} else {
				BookEntry book = new BookEntry();
				book.bookId = binfo.bookId;
				book.name = binfo.name;
				book.author = binfo.author;
				book.bookStatus = "favor";
				book.bookType = 0;
				book.url = "save";
				book.date = System.currentTimeMillis();
				book.sortType = 0;
				book.icon = binfo.previewUrl;
				book.cover = binfo.cover;
				book.summary = binfo.summary;
				if (fbook != null) {
					book.sortId = fbook.sortId;
					book.tag = fbook.tag;
					book.extra = fbook.extra;
					book.publisher = fbook.publisher;
					book.authorId = fbook.authorId;
					book.flag = fbook.flag;
					book.category = fbook.category;
				} else {
					book.sortId = 1;
					book.tag = "未分类";
					book.category = BookIdUtil.getSortKey(book.name, 100);
					book.publisher = "";
				}
				// 分类字母索引
				String firstCharOfName = book.category.substring(0, 1).toUpperCase();
				if (firstCharOfName.matches("[A-Z]")) {
					book.sortLetter = firstCharOfName.toUpperCase();
				} else {
					book.sortLetter = "#";
				}
				book.size = 0;
				if (fbook != null) {
					bookDao.updateBook(mContext, UserManager.getUSER(), book);
					BookCacheManager.getInstance(mContext).saveBook(book);
				} else {
					bookDao.insertBook(mContext, UserManager.getUSER(), book);
					BookCacheManager.getInstance(mContext).addBook(book);
				}
				ShelfUtil.notifyShelfChanged(mContext, true);
				ToastUtil.createFromText("已收藏到会员", 3000).show();
			}

		}
	}

	final void downloadSoftware(String url) {
		// An empty URL is ignored. The file goes to AppConfig.downloadDir under the "downloadFile"
		// tag; tabDownloadHelper must already exist from downloadInit.
		if (!TextUtils.isEmpty(url)) {
			ToastUtil.createFromResource(R.string.str_start_download_software, Toast.LENGTH_SHORT).show();// 开始下载软件
			tabDownloadHelper.setUrl(url).setSavePath(AppConfig.downloadDir).start("downloadFile", true);
		}
	}

	final void installApk(String path) {
		// Installs nothing when the path is empty or the file does not exist.
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (file.exists()) {
				SystemUtil.installApk(mContext, file);
			}
		}

	}

	private void handleChapterRead(JSONObject params) {
		try {
			// Only bookid is required; chapterid and ref default to "".
			String bid = params.getString("bookid");
			String cid = params.optString("chapterid");
			String ref = params.optString("ref");
			logDebug("cmChapterRead bookId=" + bid + "cid=" + cid);
			// Channel books only get a toast, posted on the UI thread; nothing is opened or
			// downloaded.
			if (BookDownLoadUtil.isChannelBook(bid)) {// 其他渠道的书
				((Activity) mContext).runOnUiThread(new ChannelBookToastTask(this));
			} else {
				BookReadManager bookReadManager = new BookReadManager(mContext, getWorkDirFlag());
				// When the chapter opens locally the shelf is notified, and if the current page is
				// the book-tail page, the hosting activity is closed.
				if (bookReadManager.openChapter(bid, cid, false)) {// 可以打开了
					ShelfUtil.notifyShelfChanged(mContext, true);
					if (mWebView.getUrl().contains("http://s.reader.example/mobile/reader/bs/book/tail"))
						((IydBaseActivity) mContext).finish();
					return;
				} else {

					// 显示等待框
					((IydBaseActivity) mContext).showGetNetDataDialog(bid);
					((IydBaseActivity) mContext).mDownloadHashMap.put(bid, new ChapterDownloadCallback(this, bid, cid));

					// 传bid，packorder，cid，ref、bool、work_dir
					Bundle bookInfo = new Bundle();
					// packorder is fixed at "0", and getbookinfo asks the service to fetch book
					// info along with the chapter.
					bookInfo.putString("bookid", bid);
					bookInfo.putString("packorder", "0");
					bookInfo.putString("chapterid", cid);
					bookInfo.putString("ref", ref);
					bookInfo.putBoolean("getbookinfo", true);
					bookInfo.putInt("work_dir", getWorkDirFlag());
					Intent intent = new Intent(mContext, BookDownloadService.class);
					intent.putExtras(bookInfo);
					mContext.startService(intent);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * bookId, jidiBookId, jidiChapterId, position and ref are required; chapterId defaults to ""
	 * and chapterOrder to 0. A JSONException is caught here, so the "end" log line runs in every
	 * case.
	 */
	private void handleCmChapterRead(JSONObject params) {
		logDebug("cmChapterRead: start");
		try {
			String bid = params.getString("bookId");
			String cid = params.optString("chapterId");
			String cmBookId = params.getString("jidiBookId");
			String cmChapterId = params.getString("jidiChapterId");
			String position = params.getString("position");
			String ref = params.getString("ref");
			int order = params.optInt("chapterOrder");
			logDebug("cmChapterRead bookId=" + bid + "cid= " + cid + " cmBookId=" + cmBookId + "cmChapterId=" + cmChapterId);
			BookReadManager bookReadManager = new BookReadManager(mContext, 0);
			// The book is opened at the given list position and CM chapter; on success the
			// combined shelf view, if one exists, is refreshed before listeners are notified.
			if (bookReadManager.openBookFromList(bid, position, cmChapterId)) {// 打开
				if (ComBinedBookShelfView.instance != null) {
					ComBinedBookShelfView.instance.refresh();
				}
				ShelfUtil.notifyShelfChanged(mContext, true);
				if (mWebView.getUrl().contains("http://s.reader.example/mobile/reader/bs/book/tail"))
					((IydBaseActivity) mContext).finish();
			} else {
				// 显示等待框
				((IydBaseActivity) mContext).showGetNetDataDialog(bid);
				((IydBaseActivity) mContext).mDownloadHashMap.put(bid, new CmChapterDownloadCallback(this, bid, cmChapterId, cid, cmBookId, order, ref));

				Bundle bookInfo = new Bundle();
				bookInfo.putString("bookId", bid);
				bookInfo.putString("chapterId", cid);
				bookInfo.putString("cmBookId", cmBookId);
				bookInfo.putString("cmChapterId", cmChapterId);
				bookInfo.putString("ref", ref);
				// isDownloadAllChapter false makes CMBookDownloadService fetch just this chapter.
				bookInfo.putBoolean("isDownloadAllChapter", false);
				bookInfo.putInt("order", order);

				Intent intent = new Intent(mContext, CMBookDownloadService.class);
				intent.putExtras(bookInfo);
				mContext.startService(intent);
				logDebug("cmChapterRead: try end");
			}

		} catch (JSONException e) {
			logDebug("cmChapterRead: catch e = " + e);
			e.printStackTrace();
		}
		logDebug("cmChapterRead: end");
	}

	private void sendCollectStatus(String callbackRef, String bookId, String jsFunc) {
		// Any empty argument returns with no reply. callbackRef is only checked here and never
		// used in the reply.
		if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(jsFunc) || TextUtils.isEmpty(callbackRef)) {
			return;
		}

		BookEntry bookEntry = null;
		// Members are checked in the member store first, and the regular store is used only when
		// nothing is found there; non-members check the regular store only.
		if (SubscriptionManager.loadSubscription(UserManager.getUSER()).isMember) {
			BookDao memberDb = new BookDao();
			bookEntry = memberDb.getBookInfo(mContext, bookId, UserManager.getUSER());
		}
		if (bookEntry == null) {
			bookEntry = new BookDataHelper().getBook(mContext, bookId, UserManager.getUSER());
		}
		String strCallJs = "";
		// As in the collect paths, a row whose status is "推荐" counts as not collected.
		if (bookEntry != null && !"推荐".equals(bookEntry.bookStatus)) { // 收藏
			strCallJs = jsFunc + "(\"true\")";
		} else {
			strCallJs = jsFunc + "(\"false\")";
		}
		// The reply calls jsFunc directly instead of going through ifs.bridge.callreturn.
		mWebView.loadUrl("javascript:" + strCallJs);
	}

	private void callJsReturn(String callbackRef, String param, boolean isArray) {
		// Null values become "", so the script always has both arguments.
		if (callbackRef == null) {
			callbackRef = "";
		}
		if (param == null) {
			param = "";
		}
		// ready() is loaded before callreturn. With isArray true, param is inserted as a raw
		// JavaScript expression; otherwise it is quoted. For example, callbackRef "cb1" with param
		// "true" loads javascript:ifs.bridge.callreturn('cb1','true').
		mWebView.loadUrl("javascript:ifs.bridge.ready()");
		if (isArray) {
			mWebView.loadUrl("javascript:ifs.bridge.callreturn('" + callbackRef + "'," + param + ")");
		} else {
			mWebView.loadUrl("javascript:ifs.bridge.callreturn('" + callbackRef + "','" + param + "')");
		}

	}
}
