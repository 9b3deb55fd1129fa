/*
 * Click handler for rows that are not yet readable; a tap passes the row to the controller's
 * downloadChapter.
 */
package cn.velvinor.bookcity;

import android.view.View;

class ChapterBuyClickListener implements View.OnClickListener {

	final ChapterListController adapter;
	ChapterRowInfo chapter;

	public ChapterBuyClickListener(ChapterListController anAdapter, ChapterRowInfo aChapter) {
		this.adapter = anAdapter;
		this.chapter = aChapter;
	}

	@Override
	public void onClick(View v) {
		adapter.downloadChapter(chapter);
	}
}
