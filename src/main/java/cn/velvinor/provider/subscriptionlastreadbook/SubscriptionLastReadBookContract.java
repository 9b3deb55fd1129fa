/*
 * Base content URI, whose authority the provider matches and notifies on, plus its bookcitybook
 * table path.
 */
package cn.velvinor.provider.subscriptionlastreadbook;

import android.net.Uri;

public class SubscriptionLastReadBookContract {

	// 定义Uri同时提供为常量
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.readingjoy.SWSW.subscriptionLastReadBook");

	public static final Uri BOOKCITY_URI = Uri.withAppendedPath(CONTENT_URI,
			"bookcitybook");

}
