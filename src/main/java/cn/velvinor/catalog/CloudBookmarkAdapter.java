/*
 * Bookmark adapter for BookNote items that keeps its list in the tab's cloudBookmarks field, so
 * the tab and the adapter read one list.
 */
package cn.velvinor.catalog;

import android.widget.ListView;

import java.util.List;

import com.iyd.readeriyd.BookNote;

/** Bookmark rows of the local reader, kept in the tab's cloudBookmarks field. */
final class CloudBookmarkAdapter extends BookmarkRowsAdapter<BookNote> {

	CloudBookmarkAdapter(BookmarkTabView owner, ListView listView, List<BookNote> list) {
		super(owner, listView);
		// Replacing owner.cloudBookmarks later changes what items and getNote return.
		owner.cloudBookmarks = list;
	}

	@Override
	List<BookNote> items() {
		return owner.cloudBookmarks;
	}

	BookNote getNote(int position) {
		return owner.cloudBookmarks.get(position);
	}

	@Override
	String title(BookNote item) {
		return item.chapterName;
	}

	@Override
	String text(BookNote item) {
		return item.markText;
	}
}
