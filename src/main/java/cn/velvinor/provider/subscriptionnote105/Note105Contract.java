/*
 * Base content URI, whose authority the bookmark provider matches and notifies on, plus its
 * bookmark table path.
 */
package cn.velvinor.provider.subscriptionnote105;

import android.net.Uri;

public class Note105Contract {

	// 定义Uri同时提供为常量
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.readingjoy.SWSW.subscriptionNote105");

	public static final Uri BOOKMARK_URI = Uri.withAppendedPath(CONTENT_URI,
			"bookmark");


}
