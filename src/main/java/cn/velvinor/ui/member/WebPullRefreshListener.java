/*
 * Pull-to-refresh calls connect, which builds the query string again and loads the url anew.
 */
package cn.velvinor.ui.member;

import cn.velvinor.tabview.view.PullRefreshListener;

/*
 * 下拉刷新监听
 */
class WebPullRefreshListener implements PullRefreshListener {
	final MemberWebView owner;
	WebPullRefreshListener(MemberWebView owner)
	{
		this.owner=owner;
	}
	@Override
	public void onRefresh() {
		this.owner.connect();
	}
}
