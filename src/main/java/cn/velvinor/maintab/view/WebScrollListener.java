package cn.velvinor.maintab.view;

import android.view.View;

import cn.velvinor.webview.ScrollChangeListener;

/**
 * Scrolls of the web tab's page: the title bar hides while the page scrolls down and comes back
 * when it scrolls up or reaches the top (selectTab shows it again on every switch).
 */
class WebScrollListener implements ScrollChangeListener {
	final WebTabView owner;

	WebScrollListener(WebTabView owner) {
		this.owner = owner;
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (owner.titleLayout == null)
			return;
		owner.titleLayout.setVisibility(t > oldt && t > 0 ? View.GONE : View.VISIBLE);
	}
}
