package cn.velvinor.catalog;

import java.util.ArrayList;
import java.util.List;

import com.iyd.readeriyd.BookChapter;

/** The local reader's chapters, with the chapter being read marked. */
final class ChapterAdapter extends ChapterRowsAdapter<BookChapter> {

	ChapterAdapter(CatalogView owner) {
		super(owner);
		if (owner.bookView != null) {
			setChapters(owner.bookView.getChapters());
		}
	}

	/** Shows these chapters and marks the one holding the read position. */
	void setChapters(List<BookChapter> list) {
		chapters = new ArrayList<BookChapter>(list);
		selectedPosition = 0;
		long pos = owner.bookView != null ? owner.bookView.getBookInfo().readPosition : 0;
		for (int i = 0; i < chapters.size(); i++) {
			if (chapters.get(i).chapterOffset <= pos) {
				selectedPosition = i;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	String title(BookChapter chapter) {
		return chapter.title;
	}
}
