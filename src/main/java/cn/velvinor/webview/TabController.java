/*
 * Builds every page up front and hands their views to the host's ViewPager in config order, and it
 * also tells the host whether it is in tab mode. selectTab keeps the pager position, the current
 * index and the page's lazy data load in step. current starts at 0 and changes only through an
 * in-range selectTab.
 */
package cn.velvinor.webview;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import cn.velvinor.tabview.view.pager.ViewListPagerAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the tabbed web screen in its ViewPager: one TabWebViewPage per entry of the config's
 * "tabs" ("tab" screens), else one page for the config itself. A page loads when first shown.
 */
public class TabController implements TabSelectListener {
	private final WebViewBridge host;
	private final List<TabWebViewPage> pages = new ArrayList<TabWebViewPage>();
	private final ViewPager pager;
	private int current = 0;

	public TabController(WebViewBridge host) {
		this.host = host;
		this.pager = host.getViewPager();
		List<View> views = new ArrayList<View>();
		try {
			JSONObject config = new JSONObject(host.getJsonInfo());
			// Tab mode needs both screenType "tab" and a "tabs" array; a "tab" screen without the
			// array, or any other screenType, gets a single page built from the whole config.
			JSONArray tabs = "tab".equals(config.optString("screenType")) ? config.optJSONArray("tabs") : null;
			host.setTabMode(tabs != null);
			if (tabs == null) {
				addPage(config, views);
			} else {
				for (int i = 0; i < tabs.length(); i++)
					addPage(tabs.getJSONObject(i), views);
			}
		} catch (Exception e) {
			// If parsing fails partway, the pages added so far are kept and still reach the
			// adapter below; a config that does not parse at all leaves the pager empty.
			e.printStackTrace();
		}
		if (pager != null)
			pager.setAdapter(new ViewListPagerAdapter(views));
	}

	private void addPage(JSONObject tab, List<View> views) {
		TabWebViewPage page = new TabWebViewPage(host.getActivity(), tab);
		page.init();
		pages.add(page);
		views.add(page.getView());
	}

	public void selectTab(int index) {
		// Out-of-range indexes are ignored, and so is every index when no page exists.
		if (index < 0 || index >= pages.size())
			return;
		current = index;
		if (pager != null)
			pager.setCurrentItem(index);
		TabWebViewPage page = pages.get(index);
		// initData runs only on the first selection of a page, because setReady marks it loaded;
		// onReady runs on every selection and sets the title again.
		if (!page.isDataLoaded()) {
			page.initData();
			page.setReady(true);
		}
		page.onReady();
	}

	@Override
	public void onTabSelected(int index) {
		selectTab(index);
	}

	public List<TabWebViewPage> getTabList() {
		return pages;
	}

	public TabWebViewPage getCurrentPage() {
		// Returns null only when no page was built.
		return pages.isEmpty() ? null : pages.get(current);
	}

	public WebView getCurrentWebView() {
		TabWebViewPage page = getCurrentPage();
		return page == null ? null : page.getWebView();
	}

	public void executeJs(WebView webView, String js) {
		// js is loaded as a URL, so it needs its "javascript:" prefix, e.g. "javascript:f()".
		if (webView != null)
			webView.loadUrl(js);
	}
}
