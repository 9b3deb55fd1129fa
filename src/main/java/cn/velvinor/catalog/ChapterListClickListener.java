/*
 * Turns a tap on the catalogue's chapter list into a jump of the open book to that chapter, then
 * closes the table of contents fragment.
 */
package cn.velvinor.catalog;

import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.app.IydBaseActivity;

import com.iyd.readeriyd.BookChapter;

/** Local reader chapter list: goes to the tapped chapter. Position 0 is the list header. */
class ChapterListClickListener implements AdapterView.OnItemClickListener {
	final CatalogView owner;

	ChapterListClickListener(CatalogView owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Skips the header row: position 3 maps to chapter index 2, and a tap on the header (0)
		// also maps to index 0; getChapter gives null outside the list.
		BookChapter chapter = owner.chapterAdapter.getChapter(position < 1 ? 0 : position - 1);
		// Without a chapter or a book view the tap does nothing.
		if (chapter == null || owner.bookView == null) {
			return;
		}
		owner.bookView.jumpToChapter(chapter.chapterId);
		((IydBaseActivity) owner.context).popFg("fragment_toc");
	}
}
