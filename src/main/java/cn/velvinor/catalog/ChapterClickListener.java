/*
 * Opens the tapped chapter of the web reader's list in WebReaderActivity with work_dir 0, then
 * pops the table-of-contents fragment.
 */
package cn.velvinor.catalog;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.webreader.reader.WebChapterInfo;
import cn.velvinor.webreader.ui.WebReaderActivity;

/** Web reader chapter list: opens the tapped chapter. Position 0 is the list header. */
class ChapterClickListener implements AdapterView.OnItemClickListener {
	final CatalogView owner;

	ChapterClickListener(CatalogView owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are shifted by one, with the header mapped to index 0, so position 3 opens
		// chapter 2 and the header opens the first chapter.
		WebChapterInfo chapter = owner.webChapterAdapter.getChapter(position < 1 ? 0 : position - 1);
		// If no chapter exists at that index, nothing opens and the list stays up.
		if (chapter == null) {
			return;
		}
		Intent intent = new Intent(owner.context, WebReaderActivity.class);
		intent.putExtra("bookid", owner.bookId);
		intent.putExtra("chapterid", chapter.chapterId);
		intent.putExtra("work_dir", 0);
		owner.context.startActivity(intent);
		((IydBaseActivity) owner.context).popFg("fragment_toc");
	}
}
