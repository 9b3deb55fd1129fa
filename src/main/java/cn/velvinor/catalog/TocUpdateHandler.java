/*
 * Updates a CatalogView as chapter-loading messages arrive. Message 0 shows the loading view.
 * Messages 1 and 4 install the chapter list carried in obj, if any; when the adapter then has
 * chapters they show the list, hide the no-TOC views and mark the current chapter, and fall
 * through to hide loading. Messages 2, 3, 5 and 6 only hide loading. With no adapter, 1 and 4
 * return without hiding it.
 */
package cn.velvinor.catalog;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.iyd.readeriyd.BookChapter;

import java.util.List;

/**
 * Handles the table-of-contents loading messages of the catalog view
 */
public class TocUpdateHandler extends Handler {

	final CatalogView parent;

	public TocUpdateHandler(CatalogView catalogView) {
		super();
		parent = catalogView;
	}

	/**
	 * highlight the chapter selected corresponding the current pos
	 */
	private void highlightCurrentChapter() {
		// Selects the chapter before the first one whose offset exceeds the read position. With
		// offsets 0, 500, 1200 and position 700, i is 2 and chapter 1 is selected; a match at i =
		// 0 selects 0. A position at or past the last offset changes nothing; missing book info
		// counts as position 0.
		int size = parent.chapterAdapter.chapters.size();

		long curPos = parent.bookView.getBookInfo() != null ? parent.bookView
				.getBookInfo().readPosition : 0;
        for (int i = 0; i < size; i++) {
			if (curPos < ((BookChapter) parent.chapterAdapter.chapters.get(i)).chapterOffset) {
				parent.chapterAdapter.selectedPosition = i < 1 ? 0 : i - 1;
				parent.chapterListView
						.setSelection(parent.chapterAdapter.selectedPosition);
				parent.chapterAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
            parent.showLoading();
			break;
		case 1:
		case 4:
			if (null != parent.chapterAdapter) {
				if (msg.obj != null) {
					parent.chapterAdapter.setChapters((List<BookChapter>) msg.obj);
				}

				if (parent.chapterAdapter.getCount() != 0) {
					parent.chapterListView.setVisibility(View.VISIBLE);
					parent.scrollNoToc.setVisibility(View.GONE);
                    parent.noTocLayout.setVisibility(View.GONE);
					highlightCurrentChapter();
				}
			} else {
				return;
			}
			// fall through: the loading view is hidden once the chapters are handled
		case 2:
		case 3:
		case 5:
		case 6:
            parent.hideLoading();
			break;
		}
	}
}
