package cn.velvinor.ui.member.note;

import android.widget.AbsListView;

/**
 * Scrolling the paid/free chapter list: at its last row a pull-up may refresh the chapters (ScrollEdgeChecker reads
 * pendingRefresh).
 */
class ChapterListScrollListener implements AbsListView.OnScrollListener {
    private final CatalogPanel panel;

    ChapterListScrollListener(CatalogPanel panel) {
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
