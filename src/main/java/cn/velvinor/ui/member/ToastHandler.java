/*
 * Shows a short toast with the text of msg.obj when what is 0; any other code is ignored. msg.obj
 * must be non-null for code 0.
 */
package cn.velvinor.ui.member;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.ui.ToastUtil;

class ToastHandler extends Handler {
	final BookClickHandler owner;

	ToastHandler(BookClickHandler owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			break;
		case 0:
			ToastUtil.createFromText(
					msg.obj.toString(), Toast.LENGTH_SHORT)
					.show();
			break;
		}
		super.handleMessage(msg);
	}
}
