/*
 * Reuses every BookUrlStore operation unchanged against the subscription provider's bookmark uri,
 * kept in its own lazily created singleton separate from BookUrlStore's.
 */
package cn.velvinor.provider.book;

import cn.velvinor.provider.subscriptionnote105.Note105Contract;

/** Bookmarks of member (subscription) books, over subscriptionNote105Provider's "bookmark" table. */
public class BookmarkProvider extends BookUrlStore {

	private static BookmarkProvider instance;

	private BookmarkProvider() {
		super(Note105Contract.BOOKMARK_URI);
	}

	public static synchronized BookmarkProvider getInstance() {
		if (instance == null) {
			instance = new BookmarkProvider();
		}
		return instance;
	}
}
