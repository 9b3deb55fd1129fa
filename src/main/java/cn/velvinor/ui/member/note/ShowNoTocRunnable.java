package cn.velvinor.ui.member.note;

import android.view.View;

/** On the UI thread: the reply held no chapters, so the "no catalogue" view replaces the lists. */
class ShowNoTocRunnable implements Runnable {
    private final CatalogPanel panel;

    ShowNoTocRunnable(CatalogPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.hideLoading();
        if (panel.chapterListView != null) panel.chapterListView.setVisibility(View.GONE);
        if (panel.chapterListView2 != null) panel.chapterListView2.setVisibility(View.GONE);
        panel.noTocText.setText("本书没有目录信息");
        panel.scrollNoToc.setVisibility(View.VISIBLE);
        panel.noTocLayout.setVisibility(View.VISIBLE);
    }
}
