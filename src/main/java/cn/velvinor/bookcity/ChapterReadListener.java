/*
 * Handles a tap on a readable chapter row by opening it, through BookReadManager when readMode is
 * 1 or the presenter's openChapter otherwise, then popping the table of contents fragment for the
 * work directory.
 */
package cn.velvinor.bookcity;

import android.view.View;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.service.reading.BookReadManager;

class ChapterReadListener implements View.OnClickListener {
    String chapterId;
    final ChapterListPresenter presenter;

    public ChapterReadListener(ChapterListPresenter presenter, String chapterId) {
        this.presenter = presenter;
        this.chapterId = chapterId;
    }

    @Override
    public void onClick(View v) {
        // Does nothing when no book info was loaded.
        if (this.presenter.bookInfo != null){
            try {
                if (this.presenter.readMode == 1)
                	new BookReadManager(this.presenter.mContext, this.presenter.workDir).openChapter(this.presenter.bookInfo.bookId, this.chapterId, false);
                else {
                	this.presenter.openChapter(this.presenter.getBookPath(this.presenter.bookInfo.bookId), this.presenter.bookInfo, this.chapterId);
                }
                if (this.presenter.workDir == 1){
                	((IydBaseActivity) this.presenter.mContext).popFg("meber_fragment_toc");
                }else{
                	((IydBaseActivity) this.presenter.mContext).popFg("fragment_toc");
                	
                }
                	
            } catch (Exception e) {
            	// Failures are only printed here; no failure screen is shown, unlike in the
            	// download listener.
            	e.printStackTrace();
            }
        }
    }
}
