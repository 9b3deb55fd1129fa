package cn.velvinor.maintab.controller;

import android.webkit.WebView;

/**
 * What one web tab loads. WebTabView keeps one at a time and destroys it before making the next.
 */
public abstract class TabController {
	protected static final String BASE_URL = "http://s.reader.example/mobile/reader/bs/";

	/** The page to load now. */
	public abstract String getUrl();

	/** True when the link was handled natively and must not be loaded; by default links load. */
	public boolean handleUrl(WebView view, String url) {
		return false;
	}

	/** Releases what the controller set up; nothing by default. */
	public void destroy() {
	}
}
