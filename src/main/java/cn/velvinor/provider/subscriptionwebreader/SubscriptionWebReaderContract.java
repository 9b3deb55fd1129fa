/*
 * Holds the content URIs that callers use to reach the subscription web reader bookmark table.
 */
package cn.velvinor.provider.subscriptionwebreader;

import android.net.Uri;

public class SubscriptionWebReaderContract {
	public static final Uri CONTENT_URI = Uri.parse("content://com.readingjoy.SWSW.subscriptionWebreader");
	public static final Uri webBookmarkUri = Uri.withAppendedPath(CONTENT_URI, "web_bookmark");

	
}
