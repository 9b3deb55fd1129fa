/*
 * Uses the IydWebView itself as the content, so both pull checks read its scroll position
 * directly.
 */
package cn.velvinor.tabview.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.velvinor.webview.IydWebView;

/** Pull-to-refresh around one IydWebView; pulls down at the page top, up at its end. */
public class PullToRefreshWebView extends PullToRefreshBase<IydWebView> {

	public PullToRefreshWebView(Context context) {
		super(context);
	}

	public PullToRefreshWebView(Context context, int mode) {
		super(context, mode);
	}

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected IydWebView createContentView(Context context, AttributeSet attrs) {
		return new IydWebView(context);
	}

	@Override
	protected boolean canPullDown() {
		return getContentView().getScrollY() <= 0;
	}

	@Override
	protected boolean canPullUp() {
		IydWebView webView = getContentView();
		// getContentHeight is in CSS pixels and is scaled by density to screen pixels. Example:
		// 1000 at density 2 is 2000, so a view 800 high can pull up once scrollY reaches 1200.
		return webView.getScrollY() + webView.getHeight()
				>= (int) (webView.getContentHeight() * webView.getResources().getDisplayMetrics().density);
	}

	@Override
	public IydWebView getWebView() {
		return getContentView();
	}
}
