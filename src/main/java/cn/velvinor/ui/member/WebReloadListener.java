/*
 * Pull-to-refresh callback that reloads the owner's web view, and does nothing while that web view
 * is null.
 */
package cn.velvinor.ui.member;

class WebReloadListener implements
        cn.velvinor.tabview.view.PullRefreshListener {
    final PullToRefreshMemberView owner;

    WebReloadListener(PullToRefreshMemberView owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        if (owner.webView != null)
            owner.webView.reload();
    }
}
