package cn.velvinor.webview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.ui.ToastUtil;

/**
 * Replies of CustomClientToWeb's chat requests (arg1 1 = sent): the send dialog closes; a sent
 * message clears the input and refreshes the chat page.
 */
class ChatSendHandler extends Handler {
	final CustomClientToWeb owner;

	ChatSendHandler(CustomClientToWeb owner) {
		super(Looper.getMainLooper());
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (owner.sendDialog != null)
			owner.sendDialog.dismiss();
		if (msg.arg1 == 1) {
			if (owner.msgInput != null)
				owner.msgInput.setText("");
			owner.scheduleRefresh();
		} else {
			ToastUtil.createFromText("发送失败", Toast.LENGTH_SHORT).show();
		}
	}
}
