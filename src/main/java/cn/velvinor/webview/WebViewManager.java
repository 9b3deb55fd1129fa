package cn.velvinor.webview;

import android.webkit.WebView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registry of web pages that must reload when shown again (after a login, a purchase, a comment
 * ...). A page URL matches a flagged URL when it starts with it; the flag and the extra query
 * parameters of a URL are used once.
 */
public class WebViewManager {
	private static final WebViewManager instance = new WebViewManager();

	private final Map<String, Boolean> reloadFlags = new HashMap<String, Boolean>();
	private final Map<String, Map<String, String>> urlParams = new HashMap<String, Map<String, String>>();

	public static WebViewManager getInstance() {
		return instance;
	}

	public synchronized void setNeedReload(String url, boolean needReload) {
		if (url == null)
			return;
		if (needReload)
			reloadFlags.put(url, Boolean.TRUE);
		else
			reloadFlags.remove(url);
	}

	/** Adds key=value to the URL's next reload. */
	public synchronized void addUrlParam(String url, String key, String value) {
		if (url == null || key == null)
			return;
		Map<String, String> params = urlParams.get(url);
		if (params == null) {
			params = new LinkedHashMap<String, String>();
			urlParams.put(url, params);
		}
		params.put(key, value);
	}

	/** True once for a page whose URL was flagged; the flag is cleared. */
	public synchronized boolean needsReload(String pageUrl) {
		return takeFlag(pageUrl) != null;
	}

	/** Called when a page shows again: reloads it if its URL was flagged, with any extra params. */
	public synchronized void onPageResume(WebView webView, String pageUrl) {
		String key = takeFlag(pageUrl);
		if (webView == null || key == null)
			return;
		Map<String, String> params = urlParams.remove(key);
		if (params == null || params.isEmpty()) {
			webView.reload();
			return;
		}
		StringBuilder url = new StringBuilder(pageUrl);
		for (Map.Entry<String, String> e : params.entrySet()) {
			url.append(url.indexOf("?") < 0 ? '?' : '&').append(e.getKey()).append('=').append(e.getValue());
		}
		webView.loadUrl(url.toString());
	}

	private String takeFlag(String pageUrl) {
		if (pageUrl == null)
			return null;
		for (Iterator<String> it = reloadFlags.keySet().iterator(); it.hasNext();) {
			String key = it.next();
			if (pageUrl.startsWith(key)) {
				it.remove();
				return key;
			}
		}
		return null;
	}
}
