/*
 * Later button of the update popup: marks the current book, closes the popup and opens the book as
 * it is through openCurrentBook.
 */
package cn.velvinor.ui.member;

import android.view.View;
import android.widget.PopupWindow;

import cn.velvinor.provider.book.BookIdStore;

class ReadNowListener implements View.OnClickListener {

	final BookClickHandler owner;
	private final PopupWindow popup;
	ReadNowListener(BookClickHandler bookClickHandler, PopupWindow popup) {
		super();
		owner = bookClickHandler;
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		BookIdStore.getInstance().mark(owner.currentBook.bookId);
		popup.dismiss();
		owner.openCurrentBook();
	}

}
