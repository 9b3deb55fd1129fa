/*
 * Turns a share-result broadcast into a CommentShareFragment result. Only extras whose type is 2
 * are handled: errCode 0 becomes 0, -2 keeps the default 2, and any other code becomes 1.
 */
package cn.velvinor.comment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

	/**
	 * 第三方分享回调
	 */
    class CommentShareResultReceiver extends BroadcastReceiver {
        final CommentShareFragment fragment;

        CommentShareResultReceiver(CommentShareFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Stays 2 when errCode is -2; missing extras or any type other than 2 forward nothing.
            int result = 2;
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Bundle.getInt yields 0 for a missing key, so a broadcast without a type is
                // ignored.
                int type = bundle.getInt("type");
                // A missing errCode reads as 0 and is forwarded as result 0.
                int errCode = bundle.getInt("errCode");
                if (type == 2) {
                    switch (errCode) {
                        case -2:
                            break;
                        case 0:
                            result = 0;
                            break;
                        default:
                            result = 1;
                            break;
                    }
                    // subject and targetId are read from the fragment when the broadcast arrives,
                    // not when the receiver was built.
                    fragment.onShareResult(result, fragment.subject, fragment.targetId);
                }
            }
        }
    }
