/*
 * Keeps a local book store in step with BookEntry objects. One shared instance wraps a static
 * BookStore: syncBook loads an entry for the current user through BookDao and hands it to
 * saveBook, which updates a stored id or passes a new one to addBook and its quota check. Entries
 * with an empty bookStatus are never inserted or updated here.
 */
package cn.velvinor.bookcity;

import android.content.Context;
import android.text.TextUtils;

import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookStore;
import cn.velvinor.user.UserManager;

import java.util.ArrayList;
import java.util.List;

public class BookCacheManager {

	private Context mContext;
	private static BookCacheManager instance;
	private static BookStore bookDao;

	private BookCacheManager(Context c) {
		mContext = c;
	}

	/**
	 * Every call refreshes the static bookDao from BookStore.getInstance(), even when the instance
	 * already exists; only the first context is kept.
	 */
	public static BookCacheManager getInstance(Context context) {
		// 无论如何都要获取该对象
		bookDao = BookStore.getInstance();
		if (instance == null) {
			instance = new BookCacheManager(context);
		}
		return instance;
	}

	// 删除一本书的记录
	public boolean removeBook(String bookId) {
		// Returns true for any non-empty id, whatever deleteBook did; an empty or null id returns
		// false.
		if (!TextUtils.isEmpty(bookId)) {
			bookDao.deleteBook(bookId);
			return true;
		}
		return false;
	}

	public void syncBook(String bookId) {
		BookEntry b = new BookDao().getBook(mContext, bookId, UserManager.getUSER());
		if (b == null) {
			return;
		}
		saveBook(b);
	}

	public void addBook(BookEntry bookInfo) {
		if (TextUtils.isEmpty(bookInfo.bookStatus)) {
			return;
		}
		boolean exist = bookDao.hasBook(bookInfo.bookId);
		if (exist) {
			return;
		}
		int qouta = bookDao.getRemainingQuota();
		// Example: a quota of 52 passes 3 to canAdd, and a false result skips the insert; a
		// negative quota never inserts.
		if (qouta < 0) {
			return;
		} else if (qouta >= 50) {
			// 记录达到50条时，先删除老的，再添加
			if (!bookDao.canAdd(qouta - 50 + 1)) {
				return;
			}
		}
		bookDao.insert(bookInfo);
	}

	public void saveBook(BookEntry b) {
		String bookStatus = b.bookStatus;
		String bookId = b.bookId;
		if (TextUtils.isEmpty(bookStatus) || TextUtils.isEmpty(bookId)) {
			return;
		}
		// Both status and id are required; a stored id is updated in place, a new one goes through
		// addBook.
		if (bookDao.hasBook(bookId)) {
			bookDao.update(b);
		} else {
			addBook(b);
		}
	}

	public List<BookEntry> getAllBooks() {
		List<BookEntry> books = new ArrayList<BookEntry>();
		books.addAll(new BookDao().getBooks(mContext, UserManager.getUSER()));
		return books;
	}
}
