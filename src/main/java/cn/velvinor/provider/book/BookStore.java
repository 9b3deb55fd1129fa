/*
 * Gives one shared instance whose methods each pass the member last-read URI to the inherited
 * store operations, so callers never name that URI. The base class does the querying and writing;
 * this class only fixes the target.
 */
package cn.velvinor.provider.book;

import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.provider.subscriptionlastreadbook.SubscriptionLastReadBookContract;

/** Recently read member books of the current user, over SubscriptionLastReadBookProvider. */
public class BookStore extends cn.velvinor.provider.db.BookStore {

	private static BookStore instance;

	private BookStore() {
	}

	public static synchronized BookStore getInstance() {
		if (instance == null) {
			instance = new BookStore();
		}
		return instance;
	}

	public boolean deleteBook(String bookId) {
		return remove(SubscriptionLastReadBookContract.BOOKCITY_URI, bookId);
	}

	public boolean hasBook(String bookId) {
		return has(SubscriptionLastReadBookContract.BOOKCITY_URI, bookId);
	}

	/** How many books are stored. */
	public int getRemainingQuota() {
		// Counts by listing every row with no selection or order, so the cost grows with the
		// number of stored books.
		return list(SubscriptionLastReadBookContract.BOOKCITY_URI, null, null).size();
	}

	/** Makes room by removing the n oldest books. */
	public boolean canAdd(int n) {
		return evict(SubscriptionLastReadBookContract.BOOKCITY_URI, n);
	}

	public boolean insert(BookEntry book) {
		return add(SubscriptionLastReadBookContract.BOOKCITY_URI, book);
	}

	public boolean update(BookEntry book) {
		// This calls the inherited two-argument update, not itself; the URI argument selects that
		// overload.
		return update(SubscriptionLastReadBookContract.BOOKCITY_URI, book);
	}
}
