/*
 * Chapter-list button of the update popup: marks the current book, closes the popup and shows
 * CatalogueFragment in the hosting IydBaseActivity, which must be the context. The shelf is
 * refreshed after the fragment is shown.
 */
package cn.velvinor.ui.member;

import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.provider.book.BookIdStore;
import cn.velvinor.ui.CatalogueFragment;
import cn.velvinor.ui.shelf.ShelfUtil;

class ShowChapterListListener implements View.OnClickListener {

	final BookClickHandler owner;
	private final PopupWindow popup;
	ShowChapterListListener(BookClickHandler bookClickHandler, PopupWindow popup) {
		super();
		owner = bookClickHandler;
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {

		BookIdStore.getInstance().mark(owner.currentBook.bookId);
		popup.dismiss();
		// Same catalogue address as in openBookInfo, plus isScrollEnd=true, built from the book id
		// of the last clicked entry.
		String	url_chapter_all = "http://s.bookstore.example/mobile/reader/bs/book/chapterList" +
					"?is_split=false&book_id=" + owner.currentBook.bookId
				+ "&isScrollEnd=true";
		 Bundle bundle = new Bundle();
			bundle.putString("catalogueUrl", url_chapter_all);
		   bundle.putString("bookid", owner.currentBook.bookId);
		   ((IydBaseActivity)owner.mContext).showIydFragment(CatalogueFragment.class, "fragment_bookinfo_category", true, bundle);
		ShelfUtil.notifyShelfChanged(owner.mContext, true);
	}
}
