/*
 * Click handler for readable rows. It opens the reader at the row's cmChapterId in its book
 * directory, then pops "fragment_toc". It does nothing without bookInfo and only prints
 * exceptions.
 */
package cn.velvinor.bookcity;

import android.view.View;

import cn.velvinor.app.IydBaseActivity;

class ChapterReadClickListener implements View.OnClickListener {

	final ChapterListController adapter;
	ChapterRowInfo chapter;

	public ChapterReadClickListener(ChapterListController anAdapter, ChapterRowInfo aChapter) {
		this.adapter = anAdapter;
		this.chapter = aChapter;
	}

	@Override
	public void onClick(View v) {
		if (adapter.bookInfo != null) {
			try {
				adapter.openReader(adapter.getBookDir(chapter.bookId), adapter.bookInfo, chapter.cmChapterId);
				((IydBaseActivity) adapter.mContext).popFg("fragment_toc");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
