/*
 * Pull-to-refresh wrapper whose content is an IydWebView inflated from member_webview. Each
 * constructor installs a WebReloadListener for pulls and a RefreshWebChromeClient on the web view
 * after super returns. This works only if createContentView has set webView during the superclass
 * construction.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.velvinor.tabview.view.OnRefreshListener;
import cn.velvinor.tabview.view.PullToRefreshBase;
import cn.velvinor.webview.IydWebView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

public class PullToRefreshMemberView extends PullToRefreshBase<View> {

	/**
	 * Has no initializer on purpose: Java runs field initializers after super returns, so an "=
	 * null" here would wipe the value that createContentView assigned.
	 */
	IydWebView webView;

	// inner pull listener
	private final OnRefreshListener scrollListener = new WebReloadListener(this);
	// inner WebChromeClient
	private final WebChromeClient chromeClient = new RefreshWebChromeClient(this);

	public PullToRefreshMemberView(Context context) {
		super(context);
		this.setOnRefreshListener(scrollListener);
		this.webView.setWebChromeClient(chromeClient);
	}


	public PullToRefreshMemberView(Context context, int mode) {
		super(context, mode);
		this.setOnRefreshListener(scrollListener);
		this.webView.setWebChromeClient(chromeClient);
	}

	public PullToRefreshMemberView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnRefreshListener(scrollListener);
		this.webView.setWebChromeClient(chromeClient);
	}

	@Override
	protected View createContentView(Context context, AttributeSet attrs) {

		View view = View.inflate(context, R.layout.member_webview, null);

		webView = (IydWebView) view.findViewById(R.id.custom_webview);

		return view;
	}

	@Override
	public WebView getWebView() {
		return this.getIydWebView();
	}

	/** The member header (shelf switch, shelf menu, progress bar) of the refresh_member_webview page holding this view. */
	@Override
	public View getHeaderView() {
		return (View) getParent();
	}

	@Override
	protected boolean canPullUp() {
		// Pulling up is allowed once the scroll offset reaches within 100 of the content height;
		// for example, content height 2000 and scrollY 1900 give true.
		return webView.getScrollY() >= (webView.getContentHeight() - 100);
	}

	@Override
	protected boolean canPullDown() {
		// Pulling down is allowed only at the very top and never before createContentView has set
		// webView.
		return webView != null && webView.getScrollY() <= 0;
	}

  public IydWebView getIydWebView() {
    return webView;
  }
}
