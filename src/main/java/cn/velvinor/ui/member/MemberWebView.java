/*
 * A tab view that hosts the member web page inside a pull-to-refresh container. Its header holds a
 * shelf switch, a shelf menu button and a progress bar. init inflates the layout, finds and styles
 * the views, and then calls bindListeners to attach the helper listeners and connect to load the
 * page through WebViewMgr. The package-private fields are shared state: MemberWebViewListener,
 * ReloadClickListener and MemberScrollListener read and change webView, failedLayout, softwareBg,
 * progressBar, switchLayout and loadFailed directly.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.CloudAccountTitle;
import cn.velvinor.iyd.ScreenUtil;
import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.webapi.WebViewMgr;
import cn.velvinor.ui.android.smoothprogressbar.SmoothProgressBar;
import cn.velvinor.ui.android.smoothprogressbar.SmoothProgressBarUtils;
import cn.velvinor.ui.android.smoothprogressbar.SmoothProgressDrawable;
import cn.velvinor.user.UserManager;
import cn.velvinor.webview.IydWebView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

public class MemberWebView extends BaseTabView {
	IydWebView webView;
	LinearLayout failedLayout;
	TextView retryText;
	SmoothProgressBar progressBar;
	private PullToRefreshMemberView refreshView; 
	FrameLayout softwareBg;
	private RelativeLayout memberSwitchLayout;
	private TextView shelfSwitchText;
	RelativeLayout shelfSwitchLayout;
	LinearLayout switchLayout;
	private TextView memberSwitchText;
	LinearLayout shelfMenuLayout;
	private WebViewMgr webViewMgr;
	
	private Context mContext = null;
	/**
	 * onReceivedError sets this flag, and the callback at progress 100 reads it to choose between
	 * the failure layout and the page. It is cleared there after use and also by a reload click.
	 */
	boolean loadFailed = false;
	public MemberWebView(Context context, Bundle bundle) {
		super(context, bundle);
		mContext = context;
	}
	
	/**
	 * Needs webView, failedLayout and refreshView from init. It creates webViewMgr, which connect
	 * uses, so it has to run before connect.
	 */
	private void bindListeners() {
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		failedLayout.setOnClickListener(new ReloadClickListener(this));
		webViewMgr = new WebViewMgr(refreshView, new MemberWebViewListener(this));
		webView.setScrollListener(new MemberScrollListener(this));
	}
	

	private String buildUrl(String url) {
		if (url == null || url.equals(""))
			url = "";
		else if (url.startsWith("http")) {
			String urlAdd = ApiHelper.buildQueryString(this.context, null);
			if (url.contains("?"))
				url = url + "&" + urlAdd;
			else
				url = url + "?" + urlAdd;
		}
		return url;
	}

	/**
	 * Called from init and from pull-to-refresh. It hides the failure layout first and returns
	 * without loading when buildUrl gives "".
	 */
	final void connect() {
		failedLayout.setVisibility(View.GONE);
		String url = "https://s.bookapp.example/mobile/reader/bs/apply/member";
		url = this.buildUrl(url);
		if (url == null || url.equals("")) {
			return;
		}
		webViewMgr.loadUrl(url);
	}

	private void updateTitleWidth() {
		if(this.context != null){
			ScreenUtil.init(this.context);
			int titleWidth = 64 + ScreenUtil.dipToPx(21);
			int rightPop = ScreenUtil.dipToPx(20);
			int leftPop = ScreenUtil.dipToPx(19);
			// The multiply comes before the integer divide. For example, with a 1080 px screen and
			// dipToPx doubling: titleWidth is 64 + 42 = 106, and (1080 - 106) * 5 / 8 = 608, minus
			// 38 and 40 gives 530.
			int maxWidth = (ScreenUtil.getScreenWidth()-titleWidth)*5/8 - leftPop -rightPop;
			if(this.shelfSwitchText != null)
				this.shelfSwitchText.setMaxWidth(maxWidth);
		}
	}

	public void init(){
		this.rootView = (ViewGroup)View.inflate(this.context,R.layout.refresh_member_webview, null);
		// refreshView has to be found before its header view is taken; the switch, menu and
		// progress views below are looked up in that header.
		this.refreshView = (PullToRefreshMemberView)findViewById(R.id.pulltowebview);
		this.refreshView.setOnRefreshListener(new WebPullRefreshListener(this));
		View headerView= this.refreshView.getHeaderView();
		this.memberSwitchLayout = (RelativeLayout)findViewById(R.id.switch_member);
		this.memberSwitchText = (TextView)findViewById(R.id.switch_member_text);
		memberSwitchText.setTextColor(context.getResources().getColor(R.color.theme_text_common_up));
		this.shelfSwitchText = (TextView)findViewById(R.id.switch_book_shelf);
		// Runs after shelfSwitchText is found, so the max width is actually applied.
		this.updateTitleWidth();
		this.shelfSwitchLayout = (RelativeLayout)headerView.findViewById(R.id.switch_book_shelf_layout);
		this.shelfMenuLayout = (LinearLayout)headerView.findViewById(R.id.shelf_menu_layout);
		switchLayout= (LinearLayout)headerView.findViewById(R.id.switch_layout);
		progressBar = (SmoothProgressBar) headerView.findViewById(R.id.LongProgressBar);
		Resources resources = ReadingJoyApp.appInstance.getResources();
    	int[] colors = resources.getIntArray(R.array.pocket_background_colors);
    	// Builds the bar's background from the color array, with the stroke width of its current
    	// indeterminate drawable, which must be a SmoothProgressDrawable.
    	progressBar.setSmoothProgressDrawableBackgroundDrawable(SmoothProgressBarUtils.generateDrawableWithColors(colors, ((SmoothProgressDrawable) progressBar.getIndeterminateDrawable()).getStrokeWidth()));
    	
		shelfSwitchText.setTextColor(mContext.getResources().getColor(R.color.tv_switch_book_shelf));
		this.shelfSwitchLayout.setOnClickListener(new ShelfSwitchClickListener(this));
		this.shelfMenuLayout.setOnClickListener(new ShelfMenuClickListener(this));
		
		CloudAccountTitle title = new CloudAccountTitle(this.context);
		this.shelfSwitchText.setText(title.getTitle());
		this.webView = refreshView.getIydWebView();
		this.failedLayout = (LinearLayout)findViewById(R.id.linearLayout_failed);
		this.retryText = (TextView)findViewById(R.id.textView_again);
		softwareBg = (FrameLayout)findViewById(R.id.software_bg);
		this.memberSwitchLayout.setBackgroundColor(this.context.getResources().getColor(R.color.bookshelf_backgroud));
		this.shelfSwitchLayout.setBackgroundColor(this.context.getResources().getColor(R.color.bookshelf_button_pressed));
		this.shelfMenuLayout.setBackgroundColor(this.context.getResources().getColor(R.color.bookshelf_button_pressed));
		// bindListeners needs webView and failedLayout to be assigned above, and connect needs the
		// webViewMgr that bindListeners creates.
		bindListeners();
		connect();
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * When the shelf tag equals the "last read" string, the CloudAccountTitle text is shown, as in
	 * init; any other tag is shown as it is.
	 */
	public void refreshTitle() {
		String account = UserManager.getShelfTag();
		if(account.equals(this.context.getResources().getString(R.string.str_shelf_tag_last_read)))
		{
			CloudAccountTitle title = new CloudAccountTitle(this.context);
			this.shelfSwitchText.setText(title.getTitle());
		}else
		{
			this.shelfSwitchText.setText(account);
		}
	}
}
