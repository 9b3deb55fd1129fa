package cn.velvinor.ui.member.note;

import cn.velvinor.tabview.view.OnRefreshListener;

/** Pull on the catalogue page: redraws the chapter lists (CatalogPanel.onRefresh). */
class PullRefreshCallback implements OnRefreshListener {
    private final CatalogPanel panel;

    PullRefreshCallback(CatalogPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onRefresh() {
        panel.onRefresh();
    }
}
