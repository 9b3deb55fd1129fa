package cn.velvinor.ui;

import android.view.View;
import android.widget.PopupWindow;

import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.provider.book.BookIdStore;
import cn.velvinor.ui.shelf.ShelfUtil;
import cn.velvinor.user.UserManager;

/**
 * Click listener for the update popup's "later" button: opens the book as it is. Books without a
 * CM record and CM serialized books are handed to the host.
 */
class OpenBookClickListener implements View.OnClickListener {

    final BookClickListener host;

    private final PopupWindow popupWindow;

    OpenBookClickListener(BookClickListener host, PopupWindow popupWindow) {
        this.host = host;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        BookIdStore.getInstance().setBookId(host.currentBook.bookId);
        popupWindow.dismiss();

        BookDataHelper bookDataHelper = new BookDataHelper();
        if (bookDataHelper.getCmBook(host.mContext, host.currentBook.bookId,
                UserManager.getUSER()) == null) {
            host.openBook(host.currentBook.bookId);
        } else if ("CM_SERIALIZED".equals(host.currentBook.bookType)) {
            host.openCmSerializedBook(host.currentBook.bookId);
        }

        ShelfUtil.notifyShelfChanged(host.mContext, true);
    }
}
