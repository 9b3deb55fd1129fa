/*
 * Turns a pull-to-refresh gesture into a call to refreshRss on the owning WebRssRead.
 */
package cn.velvinor.ui;

import cn.velvinor.tabview.view.PullRefreshListener;

class RssReadRefreshListener implements PullRefreshListener {
	final WebRssRead webRssRead;

	RssReadRefreshListener(WebRssRead webRssRead) {
        this.webRssRead = webRssRead;
    }
	
	@Override
	public void onRefresh() {
		webRssRead.refreshRss();

	}
}
