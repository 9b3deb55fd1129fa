package cn.velvinor.ui.member;

import cn.velvinor.tabview.view.PullRefreshListener;

/*
 * 下拉刷新监听
 */
class PullRefreshListener2 implements PullRefreshListener {
	final MemberWebView owner;
	PullRefreshListener2(MemberWebView owner)
	{
		this.owner=owner;
	}
	/**
	 * Pulling down reloads through connect(), which also hides the failure panel.
	 */
	@Override
	public void onRefresh() {
		this.owner.connect();
	}
}
