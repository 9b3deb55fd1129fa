package cn.velvinor.ui.member.note;

import android.widget.AbsListView;

/**
 * Scrolling the catalogue list: at its last row a pull-up may refresh the chapters (ScrollEdgeChecker reads
 * pendingRefresh).
 */
class CatalogListScrollListener implements AbsListView.OnScrollListener {
    private final CatalogPanel panel;

    CatalogListScrollListener(CatalogPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        panel.pendingRefresh = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
    }
}
