/*
 * Download-and-read button of the update popup: marks the current book, closes the popup, then
 * starts a download from the chapter chosen by downloadBookWithChapter and refreshes the shelf.
 */
package cn.velvinor.ui.member;

import android.view.View;
import android.widget.PopupWindow;

import cn.velvinor.provider.book.BookIdStore;
import cn.velvinor.ui.shelf.ShelfUtil;

class DownloadNowListener implements View.OnClickListener {

	final BookClickHandler owner;
	private final PopupWindow popup;
	DownloadNowListener(BookClickHandler bookClickHandler, PopupWindow popup) {
		super();
		owner = bookClickHandler;
		this.popup = popup;
	}
	
	@Override
	public void onClick(View view) {
		BookIdStore.getInstance().mark(owner.currentBook.bookId);
		popup.dismiss();
		owner.downloadBookWithChapter(owner.currentBook.bookId);
		ShelfUtil.notifyShelfChanged(owner.mContext, true);
	}
}
