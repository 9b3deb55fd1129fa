package cn.velvinor.tabview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.velvinor.webview.IydWebView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/**
 * Pull-to-refresh around the web tab's content (layout web_tab_content: the tab header views
 * above an IydWebView with id custom_webview). Pulls down only while the page is at its top.
 */
public class PullToRefreshCustomView extends PullToRefreshBase<View> {
	/** No initializer: createContentView sets it during the super constructor. */
	private IydWebView webView;

	public PullToRefreshCustomView(Context context) {
		super(context);
	}

	public PullToRefreshCustomView(Context context, int mode) {
		super(context, mode);
	}

	public PullToRefreshCustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View createContentView(Context context, AttributeSet attrs) {
		View view = View.inflate(context, R.layout.web_tab_content, null);
		webView = (IydWebView) view.findViewById(R.id.custom_webview);
		return view;
	}

	@Override
	protected boolean canPullDown() {
		return webView != null && webView.getScrollY() <= 0;
	}

	@Override
	protected boolean canPullUp() {
		return false;
	}

	@Override
	public IydWebView getWebView() {
		return webView;
	}
}
