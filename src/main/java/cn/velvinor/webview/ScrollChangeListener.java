package cn.velvinor.webview;

/** Receives IydWebView scroll changes. */
public interface ScrollChangeListener {
	void onScrollChanged(int l, int t, int oldl, int oldt);
}
