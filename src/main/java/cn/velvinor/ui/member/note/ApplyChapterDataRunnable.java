package cn.velvinor.ui.member.note;

import cn.velvinor.service.api.ChapterData;

/** On the UI thread: a chapter list came in, so the wait dialog closes and the lists are rebuilt. */
class ApplyChapterDataRunnable implements Runnable {
    private final CatalogPanel panel;

    /** data is not kept: run() does not read it. */
    ApplyChapterDataRunnable(CatalogPanel panel, ChapterData data) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.hideLoading();
        panel.showChapterList();
    }
}
