/*
 * Translates a share-result broadcast into the codes 0 for success, 1 for failure and 2 for
 * cancelled or unknown, which it passes to handleShareResult. Broadcasts without extras, or with a
 * type other than 2, are dropped.
 */
package cn.velvinor.comment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class ShareResultReceiver extends BroadcastReceiver {

	final BookCommentFragment owner;

	ShareResultReceiver(BookCommentFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int result = 2;
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			int type = bundle.getInt("type");
			// Bundle.getInt gives 0 for a missing key, so a type 2 broadcast without errCode
			// counts as success.
			int errCode = bundle.getInt("errCode");
			if (type == 2) {
				switch (errCode) {
					case -2:
						// cancelled share keeps result 2
						break;
					case 0:
						// share success
						result = 0;
						break;
					default:
						// share fail
						result = 1;
						break;
				}
				owner.handleShareResult(result, owner.mSourceType, owner.mBookId);
			}
		}
	}
}
