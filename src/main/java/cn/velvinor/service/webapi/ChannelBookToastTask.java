package cn.velvinor.service.webapi;

import android.widget.Toast;

import cn.velvinor.ui.ToastUtil;

/** chapter_read for a book of the carrier channel: it is read from the carrier's book page. */
class ChannelBookToastTask implements Runnable {
	final JsToNativeBridge bridge;

	ChannelBookToastTask(JsToNativeBridge bridge) {
		this.bridge = bridge;
	}

	@Override
	public void run() {
		ToastUtil.createFromText("该书请在专区中阅读", Toast.LENGTH_SHORT).show();
	}
}
