/*
 * Loads the book list for the current shelf tag off the main thread and hands it to the shelf's
 * handler as message 1, which ShelfDataHandler turns into the shown list. Each tag picks its own
 * source. Most lists are sorted with ShelfBookComparator, while the last-read list is sorted
 * newest first. The upload tag also switches its header views and prepends a pinned network-upload
 * entry.
 */
package cn.velvinor.ui.shelf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.service.config.ConfigService;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class LoadBooksThread extends Thread {
    final CombinedListViewShelf shelf;

    LoadBooksThread(CombinedListViewShelf shelf) {
        super();
        this.shelf = shelf;
    }

    @Override
    public void run() {
        if (shelf.loadingDialog != null) {
            // A dialog is shown on the main thread; the list message that dismisses it follows.
            shelf.mHandler.post(new Runnable() {
                public void run() {
                    shelf.loadingDialog.show();
                }
            });
        }
        List<BookEntry> bookList;
        String userTag = UserManager.getShelfTag();
        BookDataHelper bookHelper = new BookDataHelper();
        if (shelf.mContext.getResources().getString(R.string.str_shelf_tag_last_read).equals(userTag)) {
            // At most 50 recent books, with sortLetter blanked, ordered newest first by
            // AddTimeComparator.
            bookList = ShelfUtil.getRecentBookList(shelf.mContext, 50);
            for (BookEntry book : bookList) {
                book.sortLetter = "";
            }
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(bookList, new AddTimeComparator());
        } else {
            if ("全部".equalsIgnoreCase(userTag)) {
                bookList = ShelfUtil.getMergedBookList(shelf.mContext);
            } else if (shelf.mContext.getString(R.string.str_shelf_tag_upload).equalsIgnoreCase(userTag)) {
                bookList = bookHelper.listImportedBooks(shelf.mContext, UserManager.getUSER());
                // A null or empty import list becomes an empty list and calls onUploadRequested
                // instead.
                if (bookList == null || bookList.size() == 0) {
                    if (bookList == null) {
                        bookList = new ArrayList<BookEntry>();
                    }
                    if (shelf.menuHandler != null) {
                        shelf.menuHandler.onUploadRequested();
                    }
                } else {
                    // View changes must run on the main thread, so this is posted to the main
                    // looper rather than done here.
                    Handler uiHandler = new Handler(Looper.getMainLooper());
                    uiHandler.post(new ShowListRunnable(this));
                    Collections.sort(bookList, new ShelfBookComparator());
                    // pinned first entry for the network upload page
                    BookEntry uploadEntry = new BookEntry();
                    // Keys for the pinned entry: the list is sorted again below, so where it ends
                    // up depends on how ShelfBookComparator treats sortLetter " " and date
                    // Long.MAX_VALUE.
                    uploadEntry.bookId = "iydhelp";
                    uploadEntry.date = Long.MAX_VALUE;
                    uploadEntry.name = "网络上传";
                    uploadEntry.category = "wifichuanshu";
                    uploadEntry.sortLetter = " ";
                    uploadEntry.icon = ConfigService.getImageUri("wifi_add_book");
                    if (bookList != null) {
                        bookList.add(0, uploadEntry);
                    }
                }
            } else if ("本地导入".equalsIgnoreCase(userTag)) {
                bookList = bookHelper.listLocalOrImportedBooks(shelf.mContext, UserManager.getUSER());
            } else if ("网盘导入".equalsIgnoreCase(userTag)) {
                bookList = bookHelper.listNetDiskBooks(shelf.mContext, UserManager.getUSER());
            } else if ("会员".equalsIgnoreCase(userTag)) {
                bookList = ShelfUtil.getCloudBooks(shelf.mContext);
            } else if ("送书".equalsIgnoreCase(userTag)) {
                bookList = ShelfUtil.getMergedBookList(shelf.mContext);
            } else {
                bookList = bookHelper.listBooksInTag(shelf.mContext, UserManager.getUSER(), userTag);
            }
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            // A null list is left unsorted and sent as is; ShelfDataHandler ignores a null list,
            // so the shelf and any loading dialog stay as they were.
            if (bookList != null) {
                Collections.sort(bookList, new ShelfBookComparator());
            }
        }
        // Sent through shelf.mHandler so the list swap happens on that handler's thread.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = bookList;
        shelf.mHandler.sendMessage(msg);
    }
}
