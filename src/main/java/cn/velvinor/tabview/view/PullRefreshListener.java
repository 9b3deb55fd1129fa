package cn.velvinor.tabview.view;

/** The pull-to-refresh listener the pages implement; see OnRefreshListener. */
public interface PullRefreshListener extends OnRefreshListener {
}
