/*
 * Handles a tap on a chapter row that cannot be read yet: it records the chapter's id and index in
 * the presenter, then asks the presenter to download that chapter.
 */
package cn.velvinor.bookcity;

import android.view.View;

class ChapterClickListener implements View.OnClickListener {
    int chapterIndex;
    String chapterId;
    final ChapterListPresenter presenter;

    public ChapterClickListener(ChapterListPresenter presenter, int chapterIndex, String chapterId) {
        this.presenter = presenter;
        this.chapterIndex = chapterIndex;
        this.chapterId = chapterId;
    }

    @Override
    public void onClick(View v) {
        this.presenter.clickedChapterId = this.chapterId;
        this.presenter.clickedIndex = this.chapterIndex;
        this.presenter.downloadChapter(this.chapterIndex, this.chapterId);
    }
}
