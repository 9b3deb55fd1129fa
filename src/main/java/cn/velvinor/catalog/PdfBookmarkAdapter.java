/*
 * Bookmark adapter for PDF BookNote items, kept in the tab's pdfBookmarks field, titled by chapter
 * name with a page label as text.
 */
package cn.velvinor.catalog;

import android.widget.ListView;

import java.util.List;

import com.iyd.readeriyd.BookNote;

/** Bookmark rows of the PDF reader, kept in the tab's pdfBookmarks field. */
final class PdfBookmarkAdapter extends BookmarkRowsAdapter<BookNote> {

	PdfBookmarkAdapter(BookmarkTabView owner, ListView listView, List<BookNote> list) {
		super(owner, listView);
		owner.pdfBookmarks = list;
	}

	@Override
	List<BookNote> items() {
		return owner.pdfBookmarks;
	}

	BookNote getNote(int position) {
		return owner.pdfBookmarks.get(position);
	}

	@Override
	String title(BookNote item) {
		return item.chapterName;
	}

	@Override
	String text(BookNote item) {
		// The stored position counts from 0, so position 4 shows as "P5".
		return "P" + (item.position + 1);
	}
}
