/*
 * Keeps one shared controller that swaps the main content area between a bookshelf view for tab 0
 * and a single web view reused for every other valid tab index. init must run first to take the
 * container and create both views. switchTab, reached through update when an observed Observable
 * reports a non-negative index, replaces the container's child and rebroadcasts the index to its
 * own observers. It then loads the tab's data on first visit and resumes it, and selecting the
 * shelf also sends a statistics request.
 */
package cn.velvinor.maintab.tabbar;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.maintab.view.WebTabView;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.api.ApiRequest;
import cn.velvinor.tabview.model.TabItems;
import cn.velvinor.ui.shelf.ShelfUtil;

import java.util.Observable;
import java.util.Observer;

public class MainTabController extends Observable implements Observer
{
	private static MainTabController instance = new MainTabController();

	private FrameLayout container;

	private BookShelfView homeView;

	private WebTabView contentView;
	private int currentTab = -1;
	private boolean mIsInit = false;

	ApiRequest statisticsRequester = null;

	private MainTabController()
	{
	}

	/**
	 * Relies on init having created homeView and contentView.
	 */
	private void switchTab(int tabIndex) {
		currentTab = tabIndex;

		if (container != null) {
			container.removeAllViews();

			if (currentTab == 0) {
				container.addView(homeView.getView());
				boolean needToCheck = true;
				ShelfUtil.notifyShelfChanged(ReadingJoyApp.appInstance, needToCheck);
			} else {
				// Tab 2 re-runs contentView.init on every selection.
				if ((currentTab == 2) && (contentView != null)) {
					contentView.init();
				}
				container.addView(contentView.getView());
			}
		}
		setChanged();
		notifyObservers(Integer.valueOf(tabIndex));

		BaseTabView tab = tabForIndex(tabIndex);
		if ((tab != null) && (!(tab.isDataLoaded()))) {
			tab.initData();
		}

		// Content tabs hand the index on to the web view, while the shelf and unknown indexes
		// clear its history instead.
		if (tab == contentView)
			contentView.selectTab(tabIndex);
		else if (tab == homeView) {
			contentView.clearHistory();
			reportStatistics(ReadingJoyApp.appInstance, "com.readingjoy.reader.bookshelf.click");
		} else {
			contentView.clearHistory();
		}

		if (tab != null) {
			tab.onResume();
		}
	}

	/**
	 * 0 maps to the shelf, 1 through TAB_IDS.length - 1 map to the shared web view, and anything
	 * else maps to null.
	 */
	private BaseTabView tabForIndex(int tabIndex) {
		if (tabIndex == 0) {
			return homeView;
		}
		if ((tabIndex > 0) && (tabIndex < TabItems.TAB_IDS.length)) {
			return contentView;
		}
		return null;
	}

	private void setContainer(FrameLayout containerParam) {
		container = containerParam;
	}

	public static MainTabController getInstance() {
		return instance;
	}

	public void init(Activity activity, FrameLayout containerParam) {
		mIsInit = true;
		setContainer(containerParam);

		homeView = new BookShelfView(activity, null);
		homeView.init();

		contentView = new WebTabView(activity, null);
		contentView.init();
	}

	public BaseTabView getCurrentTab() {
		if (currentTab == 0) {
			return homeView;
		}
		if ((currentTab > 0) && (currentTab < TabItems.TAB_IDS.length)) {
			return contentView;
		}
		return null;
	}

	public int getCurrentIndex() {
		return currentTab;
	}

	ApiRequest getStatisticsRequester() {
		if (statisticsRequester == null) {
			statisticsRequester = new ApiRequest(ReadingJoyApp.appInstance, null);
		}
		return statisticsRequester;
	}

	@Override
	public void update(Observable observable, Object data) {
		int tabIndex = ((Integer) data).intValue();
		if (tabIndex >= 0)
			switchTab(tabIndex);
	}

	/**
	 * Joins the query string with "?" or "&" depending on whether the base already has a query,
	 * then appends counter_id; the request object is created once and reused.
	 */
	public void reportStatistics(Context context, String id) {
		String urlPath = ApiHelper.buildQueryString(context, "");
		String url = "http://s.bookstats.example/mobile/reader/statistics";

		if (url.contains("?"))
			url = url + "&" + urlPath;
		else {
			url = url + "?" + urlPath;
		}
		url = url + "&counter_id=" + id;
		ReadingJoyApp.logService.log("[COMMON]", "[DEBUG]", url, false);

		getStatisticsRequester().get(url, 5437);
	}
}
