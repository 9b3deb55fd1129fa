/*
 * Loads the current user's books on a background thread, chooses the query from the shelf tag,
 * sorts the result with ShelfBookComparator, and posts the list to the shelf's handler.
 */
package cn.velvinor.ui.shelf;

import android.os.Message;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.user.UserManager;

import java.util.Collections;
import java.util.List;

class ListShelfLoadThread extends Thread {

    final ListViewShelf shelf;

    ListShelfLoadThread(ListViewShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public void run() {
        String filter = UserManager.getShelfTag();
        List<BookEntry> result;
        BookDataHelper bookDataStore = new BookDataHelper();
        // Fixed literal tags and the upload string resource each select a dedicated query, and any
        // other tag lists the books carrying that tag; every comparison ignores case.
        if ("全部".equalsIgnoreCase(filter)) {
            result = bookDataStore.listAllBooks(shelf.mContext, UserManager.getUSER());
        } else if (shelf.mContext.getString(R.string.str_shelf_tag_upload).equalsIgnoreCase(filter)) {
            result = bookDataStore.listImportedBooks(shelf.mContext, UserManager.getUSER());
        } else if ("本地导入".equalsIgnoreCase(filter)) {
            result = bookDataStore.listLocalOrImportedBooks(shelf.mContext, UserManager.getUSER());
        } else if ("网盘导入".equalsIgnoreCase(filter)) {
            result = bookDataStore.listNetDiskBooks(shelf.mContext, UserManager.getUSER());
        } else {
            result = bookDataStore.listBooksInTag(shelf.mContext, UserManager.getUSER(), filter);
        }
        // A null result skips sorting and is still posted.
        if (result != null) {
            Collections.sort(result, new ShelfBookComparator());
        }
        Message msg = new Message();
        // Must match the case ListShelfHandler handles.
        msg.what = 1;
        msg.obj = result;
        // The list is posted instead of applied here, because the shelf's views can only be
        // changed from the UI thread.
        shelf.mHandler.sendMessage(msg);
    }
}
