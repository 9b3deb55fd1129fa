/*
 * Web reader chapter adapter: copies the reader view's chapter list when the activity, view and
 * list all exist, else stays empty, and marks the row matching the catalogue's chapterId.
 */
package cn.velvinor.catalog;

import cn.velvinor.webreader.reader.WebChapterInfo;

/** The web reader's chapters, with the open chapter marked. */
final class WebChapterAdapter extends ChapterRowsAdapter<WebChapterInfo> {

	WebChapterAdapter(CatalogView owner) {
		super(owner);
		if (owner.webReaderActivity != null && owner.webReaderActivity.readerView != null
				&& owner.webReaderActivity.readerView.getChapterList() != null) {
			chapters.addAll(owner.webReaderActivity.readerView.getChapterList());
		}
		// The scan goes on after a match, so the last matching row is selected; no match leaves
		// selectedPosition at 0.
		for (int i = 0; owner.chapterId != null && i < chapters.size(); i++) {
			if (owner.chapterId.equals(chapters.get(i).chapterId)) {
				selectedPosition = i;
			}
		}
	}

	int getSelectedPosition() {
		return selectedPosition;
	}

	@Override
	String title(WebChapterInfo c) {
		// The optional prefix is followed by the label, or by the title when the label is null.
		return (c.titlePrefix == null ? "" : c.titlePrefix) + (c.label != null ? c.label : c.title);
	}
}
