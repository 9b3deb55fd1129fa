/*
 * Base activity that shows a page in a pull-to-refresh web view, with subclasses supplying the
 * initial data, the page URL and the URL interception rule. onCreate inflates the layout, passes
 * the intent extras to initData, wires views and listeners, then reads getPageUrl, builds the
 * WebViewMgr in initWebView, computes the query string and only then calls connect, which needs
 * both webViewMgr and urlParams set. As an Observer it handles refresh_webview messages by calling
 * a named JavaScript function in the page with an escaped message. Back presses walk the web
 * history before falling through to default handling.
 */
package cn.velvinor.webview;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.iyd.ScreenUtil;
import cn.velvinor.pullview.PullToDisplayWebView;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.webapi.WebViewMgr;
import cn.velvinor.tabview.view.PullToRefreshWebView;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.ScrollTextView;
import cn.velvinor.ui.WaitingDialog;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public abstract class BaseClientToWeb extends IydBaseActivity implements
		GestureDetector.OnGestureListener, Observer {
	public IydWebView webView;
	public PullToRefreshWebView pullRefreshWebView;
	protected View bottomSpace;

	public LinearLayout closeLayout;
	LinearLayout progressLayout;
	/**
	 * Set from getPageUrl() in onCreate; if it is null or empty when connect runs, the activity
	 * closes with a toast instead of loading.
	 */
	private String url = "";

	private WebViewMgr webViewMgr;
	GestureDetector mGestureDetector;

	private FrameLayout headLayout;
	private LinearLayout menuLayout;
	public ImageView logoImage;
	private ScrollTextView titleText;

	LinearLayout failedLayout;
	boolean isLoading = false;
	WaitingDialog mainMenuView = null;
	RelativeLayout softwareBgLayout = null;
	private TextView softwareLogoText = null;

	/**
	 * 初始化顶部标题栏
	 */
	private void initHeader() {
		headLayout = (FrameLayout) findViewById(R.id.head_layout);
		menuLayout = (LinearLayout) findViewById(R.id.menuLinearLayout);
		// Needs setContentView to have run; onCreate calls this last, after the load request is
		// issued.
		titleText = (ScrollTextView) findViewById(R.id.title);
		titleText.setTextColor(getResources().getColor(
				R.color.theme_text_common_title1));
		menuLayout.setBackgroundColor(getResources().getColor(
				R.color.shelf_bg_default_color));
		headLayout.setBackgroundResource(R.drawable.title_layout_bg);
	}

	/**
	 * 网页跳转时的回调，子类可覆盖此函数。
	 */
	public void onUrlChanged(String url) {
	}

	/**
	 * 处理返回键按下的方法。
	 */
	public boolean handleBackKey(WebView view, int keyCode, KeyEvent event) {
		// Subclasses may override this to consume other keys; onKeyDown hands the key to the
		// superclass whenever this returns false.
		boolean handled = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && view.canGoBack()) {
			view.goBack();
			handled = true;
		}
		return handled;
	}

	/**
	 * 是否跳转页面的应该重载此函数。
	 */
	public abstract boolean shouldOverrideUrl(WebView view, String url);

	/**
	 * 获得要显示的页面的url
	 */
	public abstract String getPageUrl();

	public void initWebView() {
		// Must run before connect, which loads through webViewMgr, and after webView has been
		// taken from pullRefreshWebView, since the download listener is set on it.
		webViewMgr = new WebViewMgr(pullRefreshWebView,
				new PullRefreshWebViewCallback(this));

		webView.setDownloadListener(new WebDownloadListener(this));
	}

	/**
	 * Query string built once in onCreate; connect appends it, so it has to be set before connect
	 * is called.
	 */
	private String urlParams;

	public void connect() {
		if (url != null && !"".equals(url)) {
			// URL以基础地址开头或包含百度域名时不追加参数
			String temp = "";
			// A URL already holding a question mark gets an ampersand plus the params, one without
			// gets a question mark plus them; URLs under the server base or containing baidu.com
			// get no suffix at all.
			if (!url.startsWith(AppConfig.getServerUrl()) && !url.contains("baidu.com")) {
				if (url.contains("?")) {
					temp = "&" + urlParams;
				} else {
					temp = "?" + urlParams;
				}
			}
			String requrl = ApiHelper.identity(url + temp);
			webViewMgr.loadUrl(requrl);
		} else {
			ToastUtil.createFromResource(R.string.str_neterror_nourl,
					Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	public void onPageFinished(WebView view, String url) {

	}

	public abstract void initData(Bundle savedInstanceState);

	public abstract void setLoadingState(boolean flag);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If inflating the layout runs out of memory, the rest of setup is skipped, so no views,
		// listeners or page load are set up.
		try {
			setContentView(R.layout.client_webview);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return;
		}
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// initData runs before any view lookup and before getPageUrl, so subclasses can read the
		// extras first; getExtras gives null when the intent carries none.
		initData(extras);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		PullToDisplayWebView pullToDisplayWebView = (PullToDisplayWebView) this
				.findViewById(R.id.pull_to_display_webview);
		// Only the pull-to-refresh web view is used, with pulling turned off; the pull-to-display
		// one in the same layout stays hidden.
		pullToDisplayWebView.setVisibility(View.GONE);

		pullRefreshWebView = (PullToRefreshWebView) findViewById(R.id.pulltowebview);
		pullRefreshWebView.setPullEnabled(false);

		bottomSpace = findViewById(R.id.bottom_space);
		closeLayout = (LinearLayout) findViewById(R.id.layout_close);
		closeLayout.setBackgroundResource(R.drawable.bg_close);
		closeLayout.setOnClickListener(new CloseClickListener(this));

		// 初始化webview
		webView = pullRefreshWebView.getWebView();

		webView.setWebViewClient(new ReaderWebViewClient());
		webView.setOnKeyListener(new WebViewKeyListener(this));
		mGestureDetector = new GestureDetector(this, this);

		failedLayout = (LinearLayout) findViewById(R.id.linearLayout_failed);
		progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
		ViewGroup.LayoutParams params = progressLayout.getLayoutParams();
		ScreenUtil.init(this);
		// Progress box width is half the screen plus 50 px, so 1080 wide gives 590; a zero screen
		// width falls back to 200 dip, or to 200 px when that conversion also gives 0.
		if (ScreenUtil.getScreenWidth() == 0) {
			if (ScreenUtil.dipToPx(200) == 0) {
				params.width = 200;
			} else {
				params.width = ScreenUtil.dipToPx(200);
			}
		} else {
			params.width = ScreenUtil.getScreenWidth() / 2 + 50;
		}
		progressLayout.setLayoutParams(params);
		retryText = (TextView) findViewById(R.id.textView_again);

		softwareBgLayout = (RelativeLayout) findViewById(R.id.software_bg);
		softwareLogoText = (TextView) findViewById(R.id.software_logo_font);
		RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Places the logo text bottom-centred, 90 dip above the parent's bottom edge.
		logoParams.setMargins(0, 0, 0, ScreenUtil.dipToPx(90));
		logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		softwareLogoText.setLayoutParams(logoParams);
		softwareBgLayout.setBackgroundColor(Color.WHITE);

		failedLayout.setOnClickListener(new FailedLayoutClickListener(this));
		failedLayout.setVisibility(View.GONE);

		logoImage = (ImageView) findViewById(R.id.logo);
		logoImage.setVisibility(View.GONE);
		loadingImage = (ImageView) findViewById(R.id.pro_loading);
		loadingImage.setBackgroundResource(R.drawable.progress_rotate2);
		// 加载旋转动画
		Animation operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.loading_anim);
		// 设置为均匀转换速率
		operatingAnim.setInterpolator(new LinearInterpolator());
		loadingImage.setAnimation(operatingAnim);

		url = getPageUrl();
		initWebView();
		urlParams = ApiHelper.buildQueryString(this, "");
		connect();

		initHeader();
	}

	TextView retryText;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * These gesture callbacks report no gesture as handled and do nothing with the events.
	 */
	@Override
	public boolean onDown(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with page history is consumed by the web view; any other key, including back on the
		// first page, goes to the default handling.
		boolean ret = false;
		if (handleBackKey(BaseClientToWeb.this.webView, keyCode, event))
			ret = true;
		else
			ret = super.onKeyDown(keyCode, event);
		return ret;
	}

	@Override
	public void onLongPress(MotionEvent event) {
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each return to the activity asks the shared WebViewManager whether this page URL is
		// marked for reload, and reloads the current page if so.
		if (WebViewManager.getInstance().needsReload(getPageUrl())) {
			webView.reload();
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;

	}

	@Override
	public void onShowPress(MotionEvent event) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	/**
	 * Belongs to this activity instance only.
	 */
	private ImageView loadingImage = null;

	@Override
	public void update(Observable observable, Object data) {
		// Expects a HashMap with String values under appFunc, msg and jsonFunc; a map with no
		// appFunc throws NullPointerException at contentEquals, and non-map data throws
		// ClassCastException.
		HashMap<?, ?> map = (HashMap<?, ?>) data;
		if (((String) map.get("appFunc")).contentEquals(("refresh_webview")) // 刷新当前的webview
		) {

			String msg = (String) map.get("msg");
			String jsonFunc = (String) map.get("jsonFunc");
			// The name must pass isJsFunctionName and msg is escaped, so the quoted argument never
			// holds a raw quote or backslash; a missing msg is sent as the text null through
			// String.valueOf.
			if (isJsFunctionName(jsonFunc)) {
				webView.loadUrl("javascript:" + jsonFunc + "('"
						+ escapeJsString(String.valueOf(msg)) + "')");
			}
		}
	}

	/**
	 * Accepts only nonempty names of letters, digits, underscore, dollar sign and dot, so a dotted
	 * path like obj.fn passes while parentheses, quotes and spaces fail; isLetterOrDigit also
	 * admits non-ASCII letters.
	 */
	private static boolean isJsFunctionName(String name) {
		if (name == null || name.length() == 0) {
			return false;
		}
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (!(Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '.')) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Keeps ASCII letters, digits and spaces, and turns every other char into a backslash, the
	 * letter u and four lowercase hex digits; an apostrophe becomes backslash u 0027, and each
	 * half of a surrogate pair is escaped separately, which a JavaScript string literal decodes
	 * back to the same text.
	 */
	private static String escapeJsString(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c < 128 && (Character.isLetterOrDigit(c) || c == ' ')) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

}
