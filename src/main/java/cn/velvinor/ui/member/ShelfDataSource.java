package cn.velvinor.ui.member;

import android.content.Context;

import cn.velvinor.bookcity.BookCacheManager;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.user.UserManager;

/** The member shelf's book being opened, and its "opened" mark (read date, read state) in BookDao. */
public class ShelfDataSource {
    private final Context context;
    private String currentBookId;

    public ShelfDataSource(Context context) {
        this.context = context;
    }

    /** Starts afresh: no book is being opened. */
    public void refresh() {
        currentBookId = null;
    }

    public void setCurrentBookId(String bookId) {
        currentBookId = bookId;
    }

    public String getCurrentBookId() {
        return currentBookId;
    }

    /** Stamps the book read now and marks it read, then refreshes its cache entry. */
    public void markBookOpened(String bookId) {
        new BookDao().updateDateAndReadState(context, String.valueOf(System.currentTimeMillis()), "1", bookId,
                UserManager.getUSER());
        BookCacheManager.getInstance(context).syncBook(bookId);
    }
}
