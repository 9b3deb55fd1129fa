/*
 * Maps share-result broadcasts onto ShareFragment.onShareState. Broadcasts without extras, or with
 * a type other than 2, are ignored. errCode 0 becomes state 0, -2 keeps the initial state 2, and
 * any other code becomes state 1.
 */
package cn.velvinor.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class ShareResultReceiver extends BroadcastReceiver {
	final ShareFragment fragment;

	ShareResultReceiver(ShareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int state = 2;
		Bundle data = intent.getExtras();
		if(data != null){
		int type = data.getInt("type");
		int result = data.getInt("errCode");
		// 只处理type为2的分享结果，errCode 0为成功，-2保持默认状态，其余为失败
		if (type == 2) {
			switch (result) {
			case -2:
				break;
			case 0:
				state = 0;
				break;
			default:
				state = 1;
				break;
			}
			fragment.onShareState(state, fragment.subject, fragment.shareId);
		}
		}
	}
}
