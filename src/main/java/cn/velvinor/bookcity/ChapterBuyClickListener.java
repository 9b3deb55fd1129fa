package cn.velvinor.bookcity;

import android.view.View;

/**
 * Click handler for chapters that are not yet readable. It hands the chapter to the controller's
 * download.
 */
class ChapterBuyClickListener implements View.OnClickListener {

	final ChapterListController adapter;
	ChapterInfo2 chapter;

	public ChapterBuyClickListener(ChapterListController anAdapter, ChapterInfo2 aChapter) {
		this.adapter = anAdapter;
		this.chapter = aChapter;
	}

	@Override
	public void onClick(View v) {
		adapter.downloadChapter(chapter);
	}
}
