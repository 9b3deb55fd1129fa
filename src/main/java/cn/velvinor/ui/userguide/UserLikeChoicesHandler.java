/*
 * Receives messages for UserLikeChoicesActivity on the looper of the thread that built it. Code
 * 111 logs the response object when arg1 is 1 and obj is not null, and code 222 dismisses the
 * loading dialog if it is showing.
 */
package cn.velvinor.ui.userguide;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class UserLikeChoicesHandler extends Handler {
	final UserLikeChoicesActivity activity;

	UserLikeChoicesHandler(UserLikeChoicesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 111:
			if (msg.arg1 == 1 && msg.obj != null) {
				Log.i("user_like", msg.obj.toString());
			}
			break;
		case 222:
			// dismiss the loading dialog before leaving the page
			if (this.activity.loadingDialog.isShowing()) {
				this.activity.loadingDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}
}
