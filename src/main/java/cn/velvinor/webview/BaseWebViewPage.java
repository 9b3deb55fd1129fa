/*
 * Abstract tab page that hosts a WebView, loads a start address with shared query parameters, and
 * adds local or downloaded book files to the user's shelf. initView must run first: it creates the
 * post loader and download manager, inflates and wires the layout, takes the address from
 * getInitialUrl, builds the WebViewMgr and caches the common query string. initData then calls
 * connect, which loads through that manager. commitContent posts text from a local knowledge file,
 * either directly or through an upload thread when the file lists pictures, and update relays
 * observer notices into page JavaScript.
 */
package cn.velvinor.webview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.bookcity.BookIdUtil;
import cn.velvinor.bookcity.ShelfManager;
import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.api.ApiRequest;
import cn.velvinor.service.dulmgr.DulTaskManager;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.reading.EpubInfo;
import cn.velvinor.service.reading.EpubParser;
import cn.velvinor.service.webapi.WebViewMgr;
import cn.velvinor.tabview.download.DownloadHelper;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.WaitingDialog;
import cn.velvinor.ui.android.smoothprogressbar.SmoothProgressBar;
import cn.velvinor.ui.android.smoothprogressbar.SmoothProgressBarUtils;
import cn.velvinor.ui.android.smoothprogressbar.SmoothProgressDrawable;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.readingjoy.downloadmanager.core.DownloadManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseWebViewPage extends BaseTabView implements Observer {
	public WebView webView;
	private SmoothProgressBar progressBar;
	public ImageView logoImage;

	LinearLayout failedLayout;
	private Button retryButton;
	TextView retryText;

	DownloadHelper downloadUtil;
	DownloadManager mDownloadManager;

	/**
	 * Address used by connect; replaced by getInitialUrl in initView and reported to
	 * WebViewManager on every resume.
	 */
	String url = "";
	boolean hasError = false;
	/**
	 * Cached by initView and appended by connect; null until initView has run.
	 */
	private String commonParams;
	private WebViewMgr webViewMgr;
	/**
	 * Sends the picture-free commit; it is created in initView with handler, so its results arrive
	 * there as messages.
	 */
	private ApiRequest postLoader;

	WaitingDialog waitingDialog = null;
	protected TextView progressText = null;
	private TextView waitingText = null;
	private ImageView loadingImage = null;
	protected LinearLayout progressLayout = null;
	String savedUrl, savedTitle;
	private final int defaultState = 0;
	private final int defaultFlag = 0;
	public BaseWebViewPage(Activity activity, Bundle savedInstanceState) {
		super(activity, savedInstanceState);
		mActivity = activity;
	}
	Activity mActivity;

	/**
	 * Inserts an existing file as a new book for the current user, first in the book database and
	 * then in ShelfManager's store. Returns true only when a book was added; a missing file, or a
	 * path isBookAdded already knows, gives false. For an epub, the parsed title and cover file
	 * name replace the plain file name and the empty icon when they are present.
	 */
	final boolean addLocalBook(String pathname) {
		boolean isBookAdded = isBookAdded(pathname);
		File file = new File(pathname);
		if (file.exists()) {
			String name, icon;
			name = file.getName();
			icon = "";
			if (pathname.endsWith(".epub")) {
				EpubInfo info = EpubParser.parse(pathname,
						AppConfig.epubCachePath);
				if (info.title != null && info.title.length() != 0) {
					name = info.title;
				}
				if (info.coverPath != null && info.coverPath.length() != 0) {
					// Keeps only the part after the last slash, e.g. cache/b1/cover.jpg gives
					// cover.jpg; with no slash, lastIndexOf is -1 and the whole path is kept.
					icon = info.coverPath
							.substring(info.coverPath.lastIndexOf('/') + 1);
				}
			}
			if (!isBookAdded) {
				BookDataHelper bookDataHelper = new BookDataHelper();
				BookEntry bookEntry = new BookEntry();
				bookEntry.bookId = UserManager.getUSER();
				bookEntry.name = name;
				bookEntry.author = context.getResources().getString(
						R.string.str_common_anonymous);
				bookEntry.bookStatus = context.getResources().getString(
						R.string.str_common_local);
				bookEntry.cover = "";
				bookEntry.summary = "";
				bookEntry.bookType = 0;
				bookEntry.url = pathname;
				bookEntry.date = System.currentTimeMillis();
				// The index letter comes from the first character of the sort key: a key beginning
				// abc gives A, and one beginning with a digit or other symbol gives #. The key
				// must be non-empty or substring throws.
				bookEntry.category = BookIdUtil.getSortKey(bookEntry.name, 100);
				String sortLetter = bookEntry.category.substring(0, 1)
						.toUpperCase();
				if (sortLetter.matches("[A-Z]")) {
					bookEntry.sortLetter = sortLetter.toUpperCase();
				} else {
					bookEntry.sortLetter = "#";
				}

				bookEntry.sortType = defaultFlag;
				bookEntry.icon = icon;
				bookEntry.sortId = Integer.valueOf(bookDataHelper.getFileCategory(pathname));
				bookEntry.size = fileSize(pathname);
				bookEntry.tag = "未分类";
				bookEntry.publisher = "";
				bookDataHelper.insertBook(context, UserManager.getUSER(),
						bookEntry);
				ShelfManager.getInstance(context).addToStore(bookEntry);
				return true;
			}
		}
		return false;
	}

	/**
	 * Size in bytes, or 0 for a null, empty or missing path.
	 */
	private long fileSize(String pathname) {
		if (pathname == null || pathname.equals(""))
			return 0;
		File file = new File(pathname);
		if (file.exists()) {
			return file.length();
		} else
			return 0;
	}

	/**
	 * The two bundled file names always count as added, so addLocalBook never imports them; any
	 * other path is looked up by URL for the current user.
	 */
	final boolean isBookAdded(String pathname) {
		if (pathname.endsWith("iydhelp.epub")
				|| pathname.endsWith("iydbiji.txt")) {
			return true;
		} else {
			BookDataHelper bookDataHelper = new BookDataHelper();
			BookEntry bookEntry = bookDataHelper.getBookByUrlAndUser(context,
					pathname, UserManager.getUSER());
			if (bookEntry != null) {
				return true;
			} else {
				return false;
			}
		}
	}

	private void initWebViewMgr() {
		webViewMgr = new WebViewMgr(webView, new WebViewMgrCallback(this));
	}

	/**
	 * Must run before downloadUtil or mDownloadManager is used; initView calls it early, and the
	 * registered listener is given this page.
	 */
	final void downloadInit() {
		mDownloadManager = new DownloadManager(context.getContentResolver(),
				context.getPackageName());
		downloadUtil = new DownloadHelper(mDownloadManager);
		mDownloadManager.addListener(context, new PageDownloadListener(this));
	}

	/**
	 * Bound to the looper of the thread that builds the page; it also receives postLoader results
	 * and sendCommand messages.
	 */
	Handler handler = new PageHandler(this);
	Handler messageHandler = new MessageHandler(this);

	/**
	 * Hands the URL to handler as message 1000009, so it is processed on the handler's thread
	 * rather than the caller's.
	 */
	final void sendCommand(String url) {
		Message msg = Message.obtain();
		msg.what = 1000009;
		msg.obj = url;
		handler.sendMessage(msg);
	}


	/**
	 * Posts the knowledge file's content to commit_url with the common parameters; a null
	 * commit_url does nothing. The query string is joined with & when the address already has ?,
	 * else with ?, so h/c becomes h/c?params and h/c?a=1 becomes h/c?a=1&params. Content with no
	 * pictures goes out as a form post through postLoader; otherwise an UploadThread sends the
	 * files with URL-encoded fields.
	 */
	final void commitContent(String commit_url, String tag, int competence) {
		Map<String, String> params = new HashMap<String, String>();
		String suffix = getCommonParams(context, null);
		String path;
		if (commit_url != null) {
			if (commit_url.contains("?")) {
				path = commit_url + "&" + suffix;
			} else {
				path = commit_url + "?" + suffix;
			}
			String content = "";

			String knowledgePath = AppConfig.knowledgeFilePath;
			File temp = new File(knowledgePath);
			StringBuffer sb = new StringBuffer();
			try {
				if (temp.exists()) {

					InputStreamReader read = new InputStreamReader(
							new FileInputStream(temp));
					BufferedReader bufferedReader = new BufferedReader(read);
					String lineTxt = null;
					// Lines are joined without separators, so line breaks in the file are dropped
					// before parsing.
					while ((lineTxt = bufferedReader.readLine()) != null) {
						sb.append(lineTxt);
					}
					bufferedReader.close();
					read.close();
				} else {
					sb.append("");
				}
			} catch (Exception e) {
				e.printStackTrace();
				sb.append("");
			}
			JSONArray pictureArray = null;
			String js = sb.toString();
			String title = "";
			// A missing or unreadable file leaves the text empty, the JSONObject constructor
			// throws, and content and title stay empty with no picture array, so the plain post
			// path runs. If pic is missing, getJSONArray throws before title is read, so title
			// also stays empty.
			try {
				JSONObject jo = new JSONObject(js);
				content = jo.getString("text");
				pictureArray = jo.getJSONArray("pic");
				title = jo.getString("title");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (pictureArray == null || pictureArray.length() == 0) {
				List<NameValuePair> datas = DeviceInfo
						.getBaseParamList(ReadingJoyApp.appInstance);
				datas.add(new BasicNameValuePair("text", content));
				datas.add(new BasicNameValuePair("category", tag));
				datas.add(new BasicNameValuePair("competence", competence + ""));
				datas.add(new BasicNameValuePair("title", title));
				postLoader.post(path, datas, 0);
			} else {
				// Keys are pic0, pic1 and so on in array order; if one entry fails to parse, the
				// loop stops and only the earlier pictures are sent.
				Map<String, String> files = new HashMap<String, String>();
				try {
					for (int i = 0; i < pictureArray.length(); i++) {
						JSONObject jo = pictureArray.getJSONObject(i);
						String snapPath = jo.getString("imgPath");
						// strip the file provider prefix to get the local file path
						snapPath = snapPath.substring(
								"content://com.iyd.reader.ReadingJoySWSW.junbo.fileProvider"
										.length());
						files.put("pic" + i, snapPath);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					params.put("text", URLEncoder.encode(content, "utf_8"));
					params.put("category", URLEncoder.encode(tag, "utf_8"));
					params.put("title", URLEncoder.encode(title, "utf_8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				params.put("competence", competence + "");
				DulTaskManager dulTaskManager = DulTaskManager
						.getInstance(context);
				new UploadThread(this, dulTaskManager, files, path, params,
						temp).start();
			}
		}
	}

	/**
	 * bookId is ignored here; subclasses can override this to build a different query string.
	 */
	protected String getCommonParams(Context context, String bookId) {
		return ApiHelper.buildQueryString(context, "");
	}

	public abstract boolean handleJsCall(WebView view, String url);

	public abstract String getInitialUrl();
	
	/**
	 * Addresses on the app server are loaded as they are; others get commonParams after ? or &,
	 * e.g. x/p?a=1 becomes x/p?a=1&params. The result passes through ApiHelper.identity before
	 * loading; an empty or null url only shows a toast.
	 */
	protected void connect() {
		String addition = "";
		if (url != null && !"".equals(url)) {
			// This unbraced if governs the whole inner if-else, so server addresses keep an empty
			// addition.
			if (!url.startsWith(AppConfig.getServerUrl()))
				if (url.contains("?")) {
					addition = "&" + commonParams;
				} else {
					addition = "?" + commonParams;
				}
			String fullUrl = url + addition;
			fullUrl = ApiHelper.identity(fullUrl);
			webViewMgr.loadUrl(fullUrl);
		} else {
			ToastUtil.createFromResource(R.string.str_neterror_nourl, 1000)
					.show();
		}
	}

	public void setPageBackground(int color) {
		getView().setBackgroundColor(color);
	}

	public void init() {
		initView();
	}

	@Override
	public void initData() {
		connect();
	}
	
	/**
	 * Builds the page in a fixed order: postLoader and downloads first, then the layout and its
	 * views, and last url, webViewMgr and commonParams, which connect depends on. The progress
	 * bar, progress layout and failure layout start hidden while the logo is shown.
	 */
	public void initView() {
		postLoader = new ApiRequest(context, handler);
		downloadInit();
		rootView = (ViewGroup) View.inflate(context,
				R.layout.client_no_scroll_webview, null);
		rootView.setOnKeyListener(new ViewKeyListener(this));
		webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new ReaderWebViewClient());
		webView.setScrollBarStyle(0);
		webView.setOnKeyListener(new WebViewKeyListener(this));
		progressBar = (SmoothProgressBar) findViewById(R.id.LongProgressBar);
		progressBar.setSmoothProgressDrawableBackgroundDrawable(SmoothProgressBarUtils.generateDrawableWithColors(ReadingJoyApp
				.appInstance.getResources()
				.getIntArray(R.array.pocket_background_colors),
				((SmoothProgressDrawable) progressBar.getIndeterminateDrawable())
						.getStrokeWidth()));
		// 加载失败布局
		failedLayout = (LinearLayout) findViewById(R.id.linearLayout_failed);
		progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
		retryText = (TextView) findViewById(R.id.textView_again);
		retryButton = (Button) findViewById(R.id.Button_try);
		retryButton.setBackgroundResource(R.drawable.btn_base_background);
		retryButton.setOnClickListener(new RetryButtonListener(this));

		progressBar.setVisibility(View.GONE);
		progressLayout.setVisibility(View.GONE);
		failedLayout.setVisibility(View.GONE);
		logoImage = (ImageView) findViewById(R.id.logo);
		logoImage.setVisibility(View.VISIBLE);
		progressText = (TextView) findViewById(R.id.progress_text);
		waitingText = (TextView) findViewById(R.id.waittingMsg);
		progressText.setTextColor(context.getResources().getColor(
				R.color.webview_progress_text));
		waitingText.setTextColor(context.getResources().getColor(
				R.color.webview_progress_text));
		loadingImage = (ImageView) findViewById(R.id.pro_loading);
		loadingImage.setBackgroundResource(R.drawable.progress_rotate);
		Animation anim = AnimationUtils.loadAnimation(context,
				R.anim.loading_anim);
		anim.setInterpolator(new LinearInterpolator());
		loadingImage.setAnimation(anim);
		progressText.setText(0 + "%");

		progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
		url = getInitialUrl();
		initWebViewMgr();
		commonParams = getCommonParams(context, "");
	}

	public abstract void onPageFinished(boolean hasError);

	@Override
	public void onResume() {
		super.onResume();
		WebViewManager.getInstance().onPageResume(webView, url);
		// An existing waiting dialog restarts its loading animation when the page comes back.
		if (waitingDialog != null) {
			waitingDialog.startLoadingAnimation(waitingDialog);
		}
	}

	public abstract void onClose();

	/**
	 * Observer callback: data must be a HashMap with an appFunc key, or the cast or contentEquals
	 * throws. For refresh_webview it calls the page function named by jsonFunc with msg as one
	 * quoted string, e.g. jsonFunc f and msg ok run javascript:f('ok').
	 */
	@Override
	public void update(Observable observable, Object data) {

		HashMap<String, String> dataMap = (HashMap<String, String>) data;

		String appFunc = dataMap.get("appFunc");
		if (appFunc.contentEquals("refresh_webview")) {
			String msg = dataMap.get("msg");
			String jsonFunc = dataMap.get("jsonFunc");
			webView.loadUrl("javascript:" + jsonFunc + "('" + msg + "')");
		}
	}
}
