/*
 * Handles the catalogue menu item: records the selected book in BookIdStore, closes the popup,
 * opens CatalogueFragment with a chapter-list address built from the book id, then asks the shelf
 * to refresh. It reads host.currentBook, so a book must be selected before the click.
 */
package cn.velvinor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.provider.book.BookIdStore;
import cn.velvinor.ui.shelf.ShelfUtil;

/**
 * Click listener for the "catalogue" option in the book item context menu.
 * Opens the chapter/catalogue list for the book.
 */
class CatalogueClickListener implements View.OnClickListener {

    final BookClickListener host;

    private final PopupWindow popupWindow;

    CatalogueClickListener(BookClickListener host, PopupWindow popupWindow) {
        this.host = host;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        BookIdStore.getInstance().setBookId(host.currentBook.bookId);
        popupWindow.dismiss();

        // The book id is concatenated into the query string as is.
        String catalogueUrl = "http://s.reader.example/mobile/reader/bs/book/chapterList?is_split=false&book_id="
                + host.currentBook.bookId + "&isScrollEnd=true";

        // The fragment receives both the full catalogue address and the raw book id under separate
        // argument keys.
        Bundle bookinfoBundle = new Bundle();
        bookinfoBundle.putString("catalogueUrl", catalogueUrl);
        bookinfoBundle.putString("bookid", host.currentBook.bookId);

        ((IydBaseActivity) host.mContext).showIydFragment(
                CatalogueFragment.class, "fragment_bookinfo_category", true, bookinfoBundle);

        ShelfUtil.notifyShelfChanged(host.mContext, true);
    }
}
