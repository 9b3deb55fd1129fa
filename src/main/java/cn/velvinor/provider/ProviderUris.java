package cn.velvinor.provider;

import android.net.Uri;

/** URIs of the member book store (BookDao), SubscriptionBookCityProvider: the bookcity tables in a database of their own. */
public final class ProviderUris {

	public static final String AUTHORITY = "com.readingjoy.SWSW.subscriptionBookcity";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
	public static final Uri BOOK_URI = Uri.withAppendedPath(CONTENT_URI, "mybooks");
	public static final Uri CHAPTER_URI = Uri.withAppendedPath(CONTENT_URI, "chapterlist");
	public static final Uri GROUP_URI = Uri.withAppendedPath(CONTENT_URI, "tagList");
	public static final Uri BOOK_RECORD_URI = Uri.withAppendedPath(CONTENT_URI, "recommendList");

	private ProviderUris() {
	}
}
