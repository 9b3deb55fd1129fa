package cn.velvinor.maintab.controller;

import android.content.Context;
import android.view.View;

import cn.velvinor.tabview.view.PullToRefreshCustomView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/**
 * Knowledge tab: latest, hot, followed and saved items. The sub-tab shown is the one WebTabView
 * highlighted (its button is disabled); pulling down reloads the page.
 */
public class KnowledgeTabController extends TabController {
	private static final String KNOWLEDGE_URL = "http://s.books.example/mobile/reader/bs/knowledge/";
	private static final int[] BUTTON_IDS = { R.id.btn_first, R.id.btn_second, R.id.btn_third, R.id.btn_fourth };
	private static final String[] PAGES = { "latest", "hotRank", "attention", "collect" };
	private final PullToRefreshCustomView refreshView;

	public KnowledgeTabController(Context context, PullToRefreshCustomView refreshView) {
		this.refreshView = refreshView;
	}

	public void init() {
		refreshView.setPullEnabled(true);
	}

	/** The page of the highlighted sub-tab; the latest items when none is. */
	@Override
	public String getUrl() {
		View content = refreshView.getContentView();
		for (int i = 0; i < BUTTON_IDS.length; i++) {
			View button = content.findViewById(BUTTON_IDS[i]);
			if (button != null && !button.isEnabled())
				return KNOWLEDGE_URL + PAGES[i];
		}
		return KNOWLEDGE_URL + PAGES[0];
	}

	/** The URL of the newest-items page, which NewsCountThread reads. */
	public String getLatestUrl() {
		return KNOWLEDGE_URL + PAGES[0];
	}

	@Override
	public void destroy() {
		refreshView.setPullEnabled(false);
		refreshView.onRefreshComplete();
	}
}
