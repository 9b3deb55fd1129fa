/*
 * Lazily creates one shared bookmark store bound to the subscription web reader's bookmark URI.
 * getInstance is synchronized, so concurrent first calls still share a single instance.
 */
package cn.velvinor.provider.book;

import cn.velvinor.provider.subscriptionwebreader.SubscriptionWebReaderContract;

/** Reading records of member (subscription) web books, over SubscriptionWebReaderProvider. */
public class LocalBookmarkProvider extends NoteStore {

	private static LocalBookmarkProvider instance;

	private LocalBookmarkProvider() {
		super(SubscriptionWebReaderContract.webBookmarkUri);
	}

	public static synchronized LocalBookmarkProvider getInstance() {
		if (instance == null) {
			instance = new LocalBookmarkProvider();
		}
		return instance;
	}
}
