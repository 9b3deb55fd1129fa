package cn.velvinor.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.velvinor.tabview.view.OnRefreshListener;
import cn.velvinor.tabview.view.PullToRefreshBase;
import cn.velvinor.webview.IydWebView;

/**
 * A page with a hidden head page above it: pulling down at the top of the page shows the head
 * page (set by loadHeadUrl), pulling again hides it.
 */
public class PullToDisplayWebView extends PullToRefreshBase<LinearLayout> {
	/** No initializers: createContentView sets them during the super constructor. */
	private IydWebView headWebView;
	private IydWebView webView;

	public PullToDisplayWebView(Context context) {
		super(context);
		init();
	}

	public PullToDisplayWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				headWebView.setVisibility(headWebView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				onRefreshComplete();
			}
		});
	}

	@Override
	protected LinearLayout createContentView(Context context, AttributeSet attrs) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		headWebView = new IydWebView(context);
		headWebView.setVisibility(View.GONE);
		layout.addView(headWebView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		webView = new IydWebView(context);
		layout.addView(webView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return layout;
	}

	public void loadHeadUrl(String url) {
		headWebView.loadUrl(url);
	}

	@Override
	protected boolean canPullDown() {
		return webView.getScrollY() <= 0;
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
