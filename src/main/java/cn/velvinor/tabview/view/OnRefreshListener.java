package cn.velvinor.tabview.view;

/** Called when the user pulls a PullToRefreshBase far enough and lets go. */
public interface OnRefreshListener {
	void onRefresh();
}
