/*
 * Builds a tabbed web page screen. init inflates the layout and wires the web view; selectTab then
 * picks a channel by index 1 to 6, swaps in a matching TabController and loads that controller's
 * URL. Each switch destroys the previous controller, sets the header widgets and tab buttons for
 * that channel, and routes URL overrides through the new controller. Pages load through
 * loadPageUrl, which adds common query parameters, while the progress and error callbacks toggle
 * the progress bar and retry layout through the shared loadFailed flag. The small listener classes
 * in this package call back into the package-visible fields and methods here.
 */
package cn.velvinor.maintab.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookCacheManager;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.bookcity.ShelfManager;
import cn.velvinor.maintab.controller.ChoicenessTabController;
import cn.velvinor.maintab.controller.IndexedTabController;
import cn.velvinor.maintab.controller.KnowledgeTabController;
import cn.velvinor.maintab.controller.TabController;
import cn.velvinor.pullview.ViewUtils;
import cn.velvinor.recharge.RechargeHelper;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.service.webapi.WebApiUrls;
import cn.velvinor.service.webapi.WebViewMgr;
import cn.velvinor.user.UserInfoView;
import cn.velvinor.cmreadbookdownload.download2.CMPackageDownloader;
import cn.velvinor.tabview.view.PullToRefreshCustomView;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.ScrollTextView;
import cn.velvinor.ui.android.smoothprogressbar.SmoothProgressBar;
import cn.velvinor.ui.android.smoothprogressbar.SmoothProgressBarUtils;
import cn.velvinor.ui.android.smoothprogressbar.SmoothProgressDrawable;
import cn.velvinor.user.UserManager;
import cn.velvinor.webview.CustomClientToWeb;
import cn.velvinor.webview.IydWebView;
import cn.velvinor.webview.WebViewManager;

import com.obletec.sdk.Action;
import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As an Observer, it also runs JavaScript in the current page when notified through update.
 */
public class WebTabView extends BaseTabView implements Observer{

	private ImageView zxingButton;

	private WebViewMgr webViewMgr;

	/**
	 * Static, so it is shared by every instance; it receives the results of the requests that
	 * reportUserLogin starts through startRequest.
	 */
	@SuppressLint("HandlerLeak")
	static Handler handler = new ObletecLoginHandler();

	/*JINGXUAN用到*/
	 LinearLayout tabLayout;
	 /**
	  * The four tab buttons are reused by the choiceness and knowledge channels, and each switch
	  * rewrites their text and click listeners.
	  */
	 Button tabFirst;
	 Button tabSecond;
	 Button tabThird;
	 Button tabFourth;
	private View tabLine;
	private LinearLayout searchLayout;
	private EditText searchInput;
	private ImageButton searchButton;
	private ImageView searchImage;
	

	/**
	 * Read from settings in init; updateRecentTitle recomputes it from the shelf and the book
	 * cache only while it is already true.
	 */
	private boolean hasRecentTitle;
	private RelativeLayout headLayout;
	private ScrollTextView titleView;
	 FrameLayout titleLayout;
	 ImageView menuButton;
	private ImageView settingButton;
	private PullToRefreshCustomView refreshView;
	 LinearLayout obletecLayout;
	private TextView obletecTip;
	private ImageView obletecClose;
	 /**
	  * Loaded from settings in init and cleared by CloseTitleClickListener; updateObletecTitle
	  * reads it when index 5 resumes.
	  */
	 boolean showObletecTitle;
	/**
	 * Lets switchToKnowledge send the news broadcast and start NewsCountThread once, and init sets
	 * it back to true.
	 */
	private boolean needsNewsUpdate = true;

	 SmoothProgressBar progressBar;


	 IydWebView webView;
	 LinearLayout failedLayout;
	 TextView retryButton;
	 FrameLayout softwareBg;

	/**
	 * Set by onReceivedError and cleared by a new load at progress 0 or by RetryClickListener;
	 * while it is true, reaching 100 does not hide the retry layout.
	 */
	boolean loadFailed = false;
	 /**
	  * Index last passed to selectTab, 1 until then; onResume uses it to pick which header state
	  * to refresh.
	  */
	 int mIndex = 1;
	 /**
	  * Last URL given to loadPageUrl, before common parameters are appended; onResume hands it to
	  * WebViewManager.
	  */
	 private String mUrl;
	 /**
	  * Controller of the channel on screen. Every switch method destroys the old one before
	  * replacing it, and handleUrlOverride delegates to it.
	  */
	 private TabController currentTab;


	public WebTabView(Context context, Bundle bundle) {
		super(context, bundle);
	}

	/**
	 * Needs init to have found webView, refreshView, failedLayout and progressBar first, because
	 * the callbacks below use all of them.
	 */
	private void setupWebView() {
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		
		failedLayout.setOnClickListener(new RetryClickListener(this));
		webViewMgr = new WebViewMgr(refreshView, new WebViewMgr.PullRefreshHandler() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Delegates to the current channel's controller; with no channel selected yet, the
				// answer is false.
				return handleUrlOverride(view, url);
			}

			@Override
			public void onProgressChanged(WebView view, int progress) {
				// WebViewMgr reports 0 when a page starts: a new load has not failed yet.
				if (progress == 0)
					loadFailed = false;
				// The bar shows for any value below 100: 40 leaves it visible, and 100 hides it.
				progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
				if (progress >= 100 && !loadFailed)
					failedLayout.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Recording the failure keeps the retry layout up when progress later reaches 100.
				loadFailed = true;
				progressBar.setVisibility(View.GONE);
				failedLayout.setVisibility(View.VISIBLE);
			}
		});
		webView.setScrollListener(new WebScrollListener(this));
	}


	/**
	 * Builds the same JSON shape as buildSearchConfig, but with the given URL. Any exception
	 * yields an empty string, which openSearch still passes on.
	 */
	private static String buildWebViewConfig(String url) {
		String ret = "";
		try {
			JSONObject webViewTitleInfo = new JSONObject();
			webViewTitleInfo.put("screenId", "normal");
			webViewTitleInfo.put("screenType", "button"); 
			webViewTitleInfo.put("screenDel", "none");
			webViewTitleInfo.put("closeConf", "false");
			webViewTitleInfo.put("closeStr", "");
			
			webViewTitleInfo.put("title", "搜索");
			webViewTitleInfo.put("buttons", new JSONArray());
			webViewTitleInfo.put("url", url);
			ret = webViewTitleInfo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * The retry layout is hidden first, even when nothing then loads. A null or empty URL returns
	 * early and leaves mUrl unchanged.
	 */
	final void loadPageUrl(String url) {
		failedLayout.setVisibility(View.GONE);
		String fullUrl = appendCommonParams(url);
		if (fullUrl == null || fullUrl.equals(""))
			return;
		mUrl = url;
		webViewMgr.loadUrl(fullUrl);
	}

	/**
	 * Only URLs starting with http get the common query string, joined with & when a ? is already
	 * present and with ? otherwise. So an http URL ending in ?x=1 becomes ?x=1&plus the query, a
	 * relative path comes back unchanged, and null becomes empty.
	 */
	private String appendCommonParams(String url) {
		if (url == null || url.equals("")) {
			url = "";
		} else if (url.startsWith("http")) {
			String queryString = ApiHelper.buildQueryString(context, null);
			if (url.contains("?")) {
				url += "&";
			} else {
				url += "?";
			}
			url += queryString;
		}
		return url;
	}
	
	/**
	 * Used by the WebViewMgr callback, so URL handling always follows whichever controller was
	 * installed last.
	 */
	final boolean handleUrlOverride(WebView view, String url) {
		return currentTab == null ? false : currentTab.handleUrl(view, url);
	}
	
	/**
	 * Knowledge channel (index 6): builds and initialises a KnowledgeTabController, shows the tab
	 * row and both header buttons, and hides the search, scan and banner views.
	 */
	private void switchToKnowledge() {
		if (currentTab != null) {
			currentTab.destroy();
		}
		final KnowledgeTabController helper = new KnowledgeTabController(context, refreshView);
		helper.init();
		currentTab = helper;
		
		titleView.setText(R.string.str_common_knowledge);
		tabLayout.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.GONE);
		obletecLayout.setVisibility(View.GONE);
		zxingButton.setVisibility(View.GONE);
		searchImage.setVisibility(View.GONE);
		
		// Both header buttons here only reload the current page.
		settingButton.setVisibility(View.VISIBLE);
		settingButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reloadWebView();
			}
		});
		menuButton.setVisibility(View.VISIBLE);
		menuButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reloadWebView();
			}
		});
		tabFirst.setText(R.string.str_knowledge_new);
		tabSecond.setText(R.string.str_knowledge_hot);
		tabThird.setText(R.string.str_knowledge_care);
		tabFourth.setText(R.string.str_knowledge_save);
		
		// Each knowledge tab highlights itself with highlightTab rather than updateTabStyle, then
		// loads the controller's getUrl result.
		tabFirst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				highlightTab(tabFirst);
				loadPageUrl(helper.getUrl());
			}
		});
		tabSecond.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				highlightTab(tabSecond);
				loadPageUrl(helper.getUrl());
			}
		});
		tabThird.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				highlightTab(tabThird);
				loadPageUrl(helper.getUrl());
			}
		});
		tabFourth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				highlightTab(tabFourth);
				loadPageUrl(helper.getUrl());
			}
		});
		// The first tab starts selected, so the row and the page match before any click.
		highlightTab(tabFirst);
		loadPageUrl(helper.getUrl());
		
		if (needsNewsUpdate) { // only on the first knowledge load after init
			needsNewsUpdate = false;
			sendNewsUpdateBroadcast();
			new NewsCountThread(this, helper).start();
		}
	}

	/*精选 频道*/
	
	private void switchToChoiceness(){
		
		// Choiceness channel (index 1). The old controller is destroyed first, so only one
		// controller answers URL overrides.
		if(currentTab != null){
			currentTab.destroy();
		}
		ChoicenessTabController helper = new ChoicenessTabController(context);
		currentTab = helper;
		
		searchLayout.setVisibility(View.GONE);
		settingButton.setVisibility(View.GONE);
		menuButton.setVisibility(View.GONE);
		obletecLayout.setVisibility(View.GONE);
		titleView.setText(R.string.str_common_choiceness_view);
		tabLayout.setVisibility(View.VISIBLE);
		tabFirst.setText(R.string.str_store_tab1);  
		tabSecond.setText(R.string.str_store_tab2);
		tabThird.setText(R.string.str_store_tab3);
		tabFourth.setText(R.string.str_store_tab4);
		
		// Each listener restyles its own button and loads the matching per-tab URL from this
		// controller.
		tabFirst.setOnClickListener(new FirstTabClickListener(this, helper));
		tabSecond.setOnClickListener(new SecondTabClickListener(this, helper));
		tabThird.setOnClickListener(new ThirdTabClickListener(this, helper));
		tabFourth.setOnClickListener(new FourthTabClickListener(this, helper));
		
		zxingButton.setVisibility(View.VISIBLE);
		zxingButton.setOnClickListener(new ScanIconClickListener(this, helper));
		
		searchImage.setVisibility(View.VISIBLE);
		searchImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent searchIntent = new Intent();
				Bundle searchJsonInfo = new Bundle();
				// The search page opens as a separate activity, configured through the jsonInfo
				// extra that buildSearchConfig builds.
				searchJsonInfo.putString("jsonInfo", buildSearchConfig());
				searchIntent.putExtras(searchJsonInfo);
				searchIntent.setClass(context, CustomClientToWeb.class);
				context.startActivity(searchIntent);
			}
		});
		
		// It starts on the first tab but loads getUrl, not getFirstUrl.
		updateTabStyle(tabFirst);
		loadPageUrl(helper.getUrl());
	}
	
	
	/**
	 * Shared path for indices 2, 3 and 4: every header extra and the banner are hidden, and the
	 * title depends on the index.
	 */
	private void switchToTab(int id) {
		if (currentTab != null) {
			currentTab.destroy();
		}
		IndexedTabController helper = new IndexedTabController(id, context);
		currentTab = helper;
		zxingButton.setVisibility(View.GONE);
		searchImage.setVisibility(View.GONE);
		tabLayout.setVisibility(View.GONE);
		searchLayout.setVisibility(View.GONE);
		settingButton.setVisibility(View.GONE);
		menuButton.setVisibility(View.GONE);
		obletecLayout.setVisibility(View.GONE);
		// Without a network a toast is shown, but the page load below still runs.
		if (!AppConfig.isAvailable()) {
			ToastUtil.createFromResource(R.string.str_neterror_nonet, Toast.LENGTH_SHORT).show();
		}

		switch (id) {
			case 2:
				titleView.setText(R.string.str_common_sort);
				break;
			case 3:
				titleView.setText(R.string.str_common_annunciation);
				break;
			// The user-centre index also hides the header; selectTab shows the header again on the
			// next switch, and showUserInfo places the profile beneath it.
			case 4:
				tabLayout.setVisibility(View.GONE);
				headLayout.setVisibility(View.GONE);
				titleView.setText(R.string.str_common_user_center);
				break;
			case 5:
				titleView.setText(R.string.str_common_prefecture);
				break;
			default:
				break;
		}
		
		loadPageUrl(helper.getUrl());
	}
	
	/*专区*/
	private void switchToPrefecture(int id) {
		// Prefecture channel. Unlike switchToTab, it leaves obletecLayout as it is, so the banner
		// state set by updateObletecTitle stays in place.
		if (currentTab != null) {
			currentTab.destroy();
		}
		IndexedTabController helper = new IndexedTabController(id, context);
		currentTab = helper;
		zxingButton.setVisibility(View.GONE);
		searchImage.setVisibility(View.GONE);
		tabLayout.setVisibility(View.GONE);
		searchLayout.setVisibility(View.GONE);
		settingButton.setVisibility(View.GONE);
		menuButton.setVisibility(View.GONE);
		titleView.setText(R.string.str_common_prefecture);
		loadPageUrl(helper.getUrl());
	}
	
	 /**
	  * Fixed JSON settings for the search activity, passed as the jsonInfo extra; on JSONException
	  * the result is an empty string.
	  */
	 final String buildSearchConfig() {	
		String config = "";
		try {
			JSONObject webViewTitleInfo = new JSONObject();
			
			webViewTitleInfo.put("screenId", "normal");
			webViewTitleInfo.put("screenType", "button"); 
			webViewTitleInfo.put("screenDel", "none");
			
		    webViewTitleInfo.put("closeConf", "false");
			webViewTitleInfo.put("url", WebApiUrls.SEARCH_URL + "?v=2&data_source=plcmcc&action=entry&ref=jingxuan_search");
			webViewTitleInfo.put("closeStr", "");
			webViewTitleInfo.put("title", "搜索");
			webViewTitleInfo.put("buttons",new JSONArray());
			
			config = webViewTitleInfo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return config;
	}
	
	/**
	 * Takes the first entry with sortType 1 from the shelf list and from the book cache, scanning
	 * each list in order and treating a null list as empty.
	 */
	private void updateRecentTitle() {
		if (hasRecentTitle) {
			List<BookEntry> shelfBooks = ShelfManager.getInstance(ReadingJoyApp.appInstance).getShelfBooks();
			BookEntry bookShelfBook = null;
			for (int i = 0; shelfBooks != null && i < shelfBooks.size(); i++) {
				BookEntry book = shelfBooks.get(i);
				if (book.sortType == 1) {
					bookShelfBook = book;
					break;
				}
			}
			List<BookEntry> cityBooks = BookCacheManager.getInstance(ReadingJoyApp.appInstance).getAllBooks();
			BookEntry bookCityBook = null;
			for (int i = 0; cityBooks != null && i < cityBooks.size(); i++) {
				BookEntry book = cityBooks.get(i);
				if (book.sortType == 1) {
					bookCityBook = book;
					break;
				}
			}
			// the newer of the two entries wins
			BookEntry recentInBook = bookShelfBook;
			// Ties keep the shelf entry: if both dates are 5, the cache entry needs a strictly
			// larger date to win.
			if(bookCityBook != null && (bookShelfBook == null || bookShelfBook.date < bookCityBook.date)){
				recentInBook = bookCityBook;
			}
			// An entry with an empty name counts as no book and turns the flag off.
			boolean hasBook = (recentInBook != null) && !TextUtils.isEmpty(recentInBook.name);
			if (hasBook) {
				hasRecentTitle = true;
				titleLayout.getVisibility();
			} else {
				hasRecentTitle = false;
			}
		}
	}

	/**
	 * Runs only when index 5 resumes. It looks up the close button on each call and attaches a
	 * fresh CloseTitleClickListener, which hides the banner and saves false.
	 */
	private void updateObletecTitle() {
		if (showObletecTitle) {
			obletecLayout.setVisibility(View.VISIBLE);
			obletecTip = (TextView) findViewById(R.id.obletec_tip);
			obletecClose = (ImageView) findViewById(R.id.obletec_btn_close);
			obletecClose.setOnClickListener(new CloseTitleClickListener(this));

		} else {
			obletecLayout.setVisibility(View.GONE);
		}
	}
	

	/**
	 * Loads the rotate animation and plays it on the setting button.
	 */
	final void startRefreshAnimation() {
		Animation rotate = AnimationUtils.loadAnimation(context, R.anim.rotate);
		settingButton.startAnimation(rotate);
	}
	
	/**
	 * Choiceness styling. All four tabs are re-enabled and given their own colours, and then the
	 * chosen one is disabled so a second click on it does nothing.
	 */
	public void updateTabStyle(Button btn) {
		Resources res = context.getResources();
		tabFirst.setEnabled(true);
		tabSecond.setEnabled(true);
		tabThird.setEnabled(true);
		tabFourth.setEnabled(true);
		btn.setEnabled(false);
		tabFirst.setBackgroundColor(res.getColor(R.color.jingxuan_tab1));
		tabSecond.setBackgroundColor(res.getColor(R.color.jingxuan_tab2));
		tabThird.setBackgroundColor(res.getColor(R.color.jingxuan_tab3));
		tabFourth.setBackgroundColor(res.getColor(R.color.jingxuan_tab4));
		// The line under the row takes the chosen tab's colour; a button with any other id leaves
		// the line unchanged.
		switch (btn.getId()) {
		case R.id.btn_first:
			tabLine.setBackgroundColor(res.getColor(R.color.jingxuan_tab1));
			break;
		case R.id.btn_second:
			tabLine.setBackgroundColor(res.getColor(R.color.jingxuan_tab2));
			break;
		case R.id.btn_third:
			tabLine.setBackgroundColor(res.getColor(R.color.jingxuan_tab3));
			break;
		case R.id.btn_fourth:
			tabLine.setBackgroundColor(res.getColor(R.color.jingxuan_tab4));
			break;
		default:
			break;
		}
		// One params object is shared by the four buttons, giving each 2dp top and bottom margins
		// and equal weight.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.weight = 1;
		layoutParams.topMargin = ViewUtils.dipToPx(context, 2);
		layoutParams.bottomMargin = ViewUtils.dipToPx(context, 2);
		layoutParams.leftMargin = ViewUtils.dipToPx(context, 1);
		layoutParams.rightMargin = ViewUtils.dipToPx(context, 1);
		tabFirst.setLayoutParams(layoutParams);
		tabSecond.setLayoutParams(layoutParams);
		tabThird.setLayoutParams(layoutParams);
		tabFourth.setLayoutParams(layoutParams);
		
		// The chosen button gets zero vertical margins, so it fills more of the row's height than
		// the others.
		LinearLayout.LayoutParams layoutParams_btn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams_btn.weight = 1;
		layoutParams_btn.topMargin = ViewUtils.dipToPx(context, 0);
		layoutParams_btn.bottomMargin = ViewUtils.dipToPx(context, 0);
		layoutParams_btn.leftMargin = ViewUtils.dipToPx(context, 1);
		layoutParams_btn.rightMargin = ViewUtils.dipToPx(context, 1);
		btn.setLayoutParams(layoutParams_btn);
	}
	
	/**
	 * setPackage limits this broadcast to receivers in this app's own package.
	 */
	private void sendNewsUpdateBroadcast() {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.news_action");
		intent.setPackage(context.getPackageName());
		Bundle bn = new Bundle();
		bn.putString("flag", "update_news_tag");
		intent.putExtras(bn);
		context.sendBroadcast(intent);
	}
	
	/**
	 * Opens search in CustomClientToWeb. The keyword is Base64-encoded (flag 2, no wrap) and then URL-encoded. User
	 * parameters follow as "&key=value" in map iteration order, with values appended as returned.
	 */
	public static void openSearch(Context context, String keyword) {
		String processedKeyword = FileUtils.encodeParam(FileUtils.encode(keyword, 2));
		String headURL = "http://s.reader.example/mobile/reader/bs/jidi/search"+"?keyword=";
		Map<String, String> common_params = ApiHelper.buildUserMap("");
		StringBuffer paramsbuffer = new StringBuffer();
		// Each parameter adds its own leading &, so keyword abc with the entry k=v gives
		// ...?keyword=abc&k=v.
		for (Map.Entry<String, String> entry : common_params.entrySet()) {
			paramsbuffer.append("&"+entry.getKey()+"=");
			paramsbuffer.append(entry.getValue());
		}
		String url = headURL+processedKeyword+paramsbuffer.toString();
		Intent searchIntent = new Intent();
		Bundle searchJsonInfo = new Bundle();
		// The URL reaches the web activity only inside the JSON from buildWebViewConfig.
		searchJsonInfo.putString("jsonInfo", buildWebViewConfig(url));
		searchIntent.putExtras(searchJsonInfo);
		searchIntent.setClass(context, CustomClientToWeb.class);
		context.startActivity(searchIntent);
	}
	
	/** The user-centre tab shows the profile (UserInfoView) above its page, below the hidden header. */
	private void showUserInfo(boolean show) {
		// Detaching first keeps the profile view from ever having two parents, and for other tabs
		// the removal alone hides it.
		View info = UserInfoView.instance == null ? null : UserInfoView.instance.getView();
		if (info != null && info.getParent() != null)
			((ViewGroup) info.getParent()).removeView(info);
		if (!show)
			return;
		// A view built for a different context is rebuilt, and the new one is then read again
		// through UserInfoView.instance.
		if (info == null || UserInfoView.instance.context != context) {
			new UserInfoView(context, null).init();
			info = UserInfoView.instance.getView();
		}
		ViewGroup head = (ViewGroup) headLayout.getParent();
		// Inserted as the next sibling of headLayout, directly below the header.
		head.addView(info, head.indexOfChild(headLayout) + 1);
	}

	/**
	 * Must run after init. It shows the header again, because index 4 hides it, stores the index,
	 * resets the pull view and adds or removes the profile before switching channel.
	 */
	public void selectTab(int i) {
		headLayout.setVisibility(View.VISIBLE);
		titleLayout.setVisibility(View.VISIBLE);
		mIndex = i;
		refreshView.resetState();
		showUserInfo(i == 4);
		switch (mIndex) {
		case 1:
			refreshView.setPullEnabled(false);
			switchToChoiceness();
			// Indices 1, 2, 3 and 5 register and report the login only while CMPackageDownloader
			// reports no registration.
			if(!CMPackageDownloader.isCMRegisted()){
				CMPackageDownloader.registerObleTec();
				reportUserLogin();
			}
			break;
		case 2:
		case 3:
			refreshView.setPullEnabled(false);
			switchToTab(mIndex);
			if(!CMPackageDownloader.isCMRegisted()){
				CMPackageDownloader.registerObleTec();
				reportUserLogin();
			}
			break;
		case 4:
			refreshView.setPullEnabled(false);
			switchToTab(mIndex);
			// The user centre requests recharge data when nothing is cached or the cache has
			// expired.
			RechargeHelper helper = new RechargeHelper();
			if(!helper.hasCache() || helper.isCacheExpired()){
				helper.request("ucRecharge");
			}
			break;
		case 5:
			refreshView.setPullEnabled(false);
			switchToPrefecture(mIndex);
			if(!CMPackageDownloader.isCMRegisted()){
				CMPackageDownloader.registerObleTec();
				reportUserLogin();
			}
			break;
		case 6:
			// Knowledge is the only channel with pull-to-refresh enabled.
			refreshView.setPullEnabled(true);
			switchToKnowledge();
			break;
		// Any other index keeps the current channel, although mIndex and the profile view have
		// already changed.
		default:

		}
		// The refresh and search icons share one row with their words, shown as the icons are.
		((View) zxingButton.getParent()).setVisibility(zxingButton.getVisibility());
		
	}
	
	/**
	 * Replaces the page with empty HTML, and does nothing before init has set webView.
	 */
	public void clearHistory() {
		if(webView != null){
			webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
		}
	}
	
	/**
	 * Knowledge styling: all tabs get transparent backgrounds and normal text, then the chosen one
	 * is disabled and given the selection background. Running out of memory on that drawable is
	 * caught, and the text colour is still applied.
	 */
	public void highlightTab(Button btn) {
		Resources res = context.getResources();
		tabFirst.setEnabled(true);
		tabSecond.setEnabled(true);
		tabThird.setEnabled(true);
		tabFourth.setEnabled(true);
		tabFirst.setBackgroundColor(res.getColor(R.color.transparent));
		tabSecond.setBackgroundColor(res.getColor(R.color.transparent));
		tabThird.setBackgroundColor(res.getColor(R.color.transparent));
		tabFourth.setBackgroundColor(res.getColor(R.color.transparent));
		tabFirst.setTextColor(res.getColor(R.color.tab_btn_text));
		tabSecond.setTextColor(res.getColor(R.color.tab_btn_text));
		tabThird.setTextColor(res.getColor(R.color.tab_btn_text));
		tabFourth.setTextColor(res.getColor(R.color.tab_btn_text));

		btn.setEnabled(false);
		try {
			btn.setBackgroundResource(R.drawable.btn_select_bg);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		
		btn.setTextColor(context.getResources().getColor(R.color.theme_text_common_up));
	}

	/**
	 * Must run before any other method here that touches views. If inflation runs out of memory it
	 * returns early and leaves every view field null.
	 */
	public void init() {
		try {
			rootView = (ViewGroup) View.inflate(context, R.layout.refresh_view, null);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return;
		}
		// Most views below are found inside this pull view's content view, so it has to be found
		// first.
		refreshView = (PullToRefreshCustomView) findViewById(R.id.pulltowebview);
		// The recent-title default is off and the obletec banner default is on.
		hasRecentTitle = ReadingJoyApp.sysService.getBoolean("display_recent_title" , false);
		showObletecTitle = ReadingJoyApp.sysService.getBoolean("display_obletec_title" , true);
		View contentView = refreshView.getContentView();
		headLayout = (RelativeLayout) contentView.findViewById(R.id.head_layout);
		titleLayout = (FrameLayout) contentView.findViewById(R.id.title_layout);
		settingButton = (ImageView) contentView.findViewById(R.id.btn_setting);
		titleView = (ScrollTextView) contentView.findViewById(R.id.title);
		menuButton = (ImageView) contentView.findViewById(R.id.btn_menu);
		
		
		zxingButton = (ImageView) contentView.findViewById(R.id.zxing_img);
		searchImage = (ImageView) contentView.findViewById(R.id.search_img);
		progressBar = (SmoothProgressBar) contentView.findViewById(R.id.LongProgressBar);
		
		// The bar's background uses the colours from a resource array, drawn at the stroke width
		// of the bar's own drawable.
		progressBar.setSmoothProgressDrawableBackgroundDrawable(SmoothProgressBarUtils.generateDrawableWithColors(ReadingJoyApp.appInstance.getResources()
				.getIntArray(R.array.pocket_background_colors), ((SmoothProgressDrawable) progressBar.getIndeterminateDrawable()).getStrokeWidth()));
		
		obletecLayout = (LinearLayout) contentView.findViewById(R.id.obletec_layout);
		tabLayout = (LinearLayout) contentView.findViewById(R.id.tab_layout);
		tabFirst = (Button) contentView.findViewById(R.id.btn_first);
		tabSecond = (Button) contentView.findViewById(R.id.btn_second);
		tabThird = (Button) contentView.findViewById(R.id.btn_third);
		tabFourth = (Button) contentView.findViewById(R.id.btn_fourth);
		tabLine = contentView.findViewById(R.id.jingxuan_tab_line);
		searchLayout = (LinearLayout) contentView.findViewById(R.id.search_layout);
		searchInput = (EditText) contentView.findViewById(R.id.auto_textview);
		searchButton = (ImageButton) contentView.findViewById(R.id.btn_search);
		webView = refreshView.getWebView();
		// These three views are looked up from the root view rather than from the pull view's
		// content.
		failedLayout = (LinearLayout) findViewById(R.id.linearLayout_failed);
		retryButton = (TextView) findViewById(R.id.textView_again);
		softwareBg = (FrameLayout) findViewById(R.id.software_bg);
		// Re-arms the one-time news broadcast for the next knowledge switch.
		needsNewsUpdate = true;
		// Runs last because it uses views found above.
		setupWebView();
	}



	/**
	 * Used by the scan icon and the knowledge header buttons.
	 */
	public void reloadWebView() {
		webView.reload();
	}

	/**
	 * Index 1 refreshes the recent-book flag and index 5 refreshes the banner, and then the page
	 * is told it resumed with mUrl.
	 */
	@Override
	public void onResume() {
		if(mIndex == 1){
			updateRecentTitle();
		}else if(mIndex == 5){
			updateObletecTitle();
		}
		WebViewManager.getInstance().onPageResume(webView, mUrl);
		super.onResume();
	}
	
	/**
	 * Runs the action on its own thread and passes the handler along to receive the result.
	 */
	static void startRequest(HashMap<String, String> params, Action action, Handler handler) {
		ObletecActionThread accessThread = new ObletecActionThread(action, params, handler);
		accessThread.start();
	}
	
	/**
	 * The user id fills uid and nickname, and the account is that id with a fixed domain suffix.
	 */
	static void reportUserLogin() {
		HashMap<String, String> params = new HashMap<String, String>();
		String basicUid = UserManager.getUSER();
		String basicAccount = basicUid + "@obletec.com";
		params.put("uid", basicUid);
		params.put("account", basicAccount);
		params.put("nickname", basicUid);
		startRequest(params, Action.access_token, handler);
	}

	/**
	 * Only the refresh_webview notification does anything: the function named by jsonFunc is
	 * called in the page with msg as its single quoted argument.
	 */
	@Override
	public void update(Observable observable, Object data) {
		HashMap<String, String> map = (HashMap<String, String>) data;
		if(map.get("appFunc").equals("refresh_webview")){
			String msg = map.get("msg");
			String jsonFunc = map.get("jsonFunc");
			if (msg != null) {
				// keep the message inside the quoted JavaScript string
				msg = msg.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
			}
			// For example, jsonFunc show with msg it's becomes javascript:show('it\'s').
			webView.loadUrl("javascript:"+jsonFunc+"('"+msg+"')");
		}
		
	}

}
