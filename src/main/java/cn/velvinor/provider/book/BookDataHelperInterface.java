package cn.velvinor.provider.book;

import android.content.Context;

import cn.velvinor.bookcity.BookEntry;

/** A shelf store: the app's own (BookDataHelper) or the member shelf (BookDao). */
public interface BookDataHelperInterface {

	/** The book bookId of userId, or null. */
	BookEntry getBook(Context context, String bookId, String userId);
}
