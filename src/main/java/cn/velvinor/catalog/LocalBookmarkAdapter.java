/*
 * Bookmark adapter for ReaderConfig items whose list lives in the tab's localBookmarks field, set
 * by the constructor, so items and getConfig follow whatever that field holds.
 */
package cn.velvinor.catalog;

import android.widget.ListView;

import java.util.List;

import cn.velvinor.webreader.reader.ReaderConfig;

/** Bookmark rows of the web reader, kept in the tab's localBookmarks field. */
final class LocalBookmarkAdapter extends BookmarkRowsAdapter<ReaderConfig> {

	LocalBookmarkAdapter(BookmarkTabView owner, ListView listView, List<ReaderConfig> list) {
		super(owner, listView);
		owner.localBookmarks = list;
	}

	@Override
	List<ReaderConfig> items() {
		return owner.localBookmarks;
	}

	ReaderConfig getConfig(int position) {
		return owner.localBookmarks.get(position);
	}

	@Override
	String title(ReaderConfig item) {
		// Falls back to the chapter name only when getTitle returns null; an empty title is still
		// shown.
		return item.getTitle() != null ? item.getTitle() : item.getChapterName();
	}

	@Override
	String text(ReaderConfig item) {
		return item.getLabel();
	}
}
