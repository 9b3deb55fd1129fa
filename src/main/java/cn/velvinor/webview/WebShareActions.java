package cn.velvinor.webview;

/** Broadcast actions between the web pages. */
public class WebShareActions {
	/** Scrolls every attached IydWebView (extra "y", default 0 = top). */
	public static final String SCROLL_ACTION = "com.iyd.readingjoy.webview_scroll";
	/** Pages to refresh after a comment or share (extra "urls"). */
	public static final String ACTION_REFRESH_URLS = "com.iyd.readingjoy.refresh_urls";
}
