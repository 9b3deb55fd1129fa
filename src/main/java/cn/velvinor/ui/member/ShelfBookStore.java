package cn.velvinor.ui.member;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookCacheManager;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/** The current user's member books (BookDao), as the member shelf pages list them. */
public class ShelfBookStore {
    /** As many books as "最近阅读" shows. */
    static final int LATEST_MAX = 50;

    public static List<BookEntry> getAllShelfBooks() {
        return BookCacheManager.getInstance(ReadingJoyApp.appInstance).getAllBooks();
    }

    /** The books read (or added) last, newest first. */
    public static List<BookEntry> getLatestBooks() {
        List<BookEntry> books = getAllShelfBooks();
        Collections.sort(books, (a, b) -> Long.compare(b.date, a.date));
        return books.size() > LATEST_MAX ? new ArrayList<BookEntry>(books.subList(0, LATEST_MAX)) : books;
    }

    /** The books of a group ("全部": all), by name. */
    public static ArrayList<BookEntry> getBooksByTag(String tag) {
        List<BookEntry> books;
        if (ReadingJoyApp.appInstance.getString(R.string.books_tag_total).equals(tag)) {
            books = getAllShelfBooks();
        } else {
            books = new BookDao().getBooksByTag(ReadingJoyApp.appInstance, UserManager.getUSER(), tag);
        }
        return books == null ? new ArrayList<BookEntry>() : new ArrayList<BookEntry>(books);
    }
}
