package cn.velvinor.ui;

import cn.velvinor.tabview.view.PullRefreshListener;

class RssReadRefreshListener implements PullRefreshListener {
	final WebRssRead webRssRead;

	RssReadRefreshListener(WebRssRead webRssReads) {
        this.webRssRead = webRssReads;
    }
	
	@Override
	public void onRefresh() {
		// A pull gesture reloads the subscription data.
		webRssRead.refreshRss();

	}
}
