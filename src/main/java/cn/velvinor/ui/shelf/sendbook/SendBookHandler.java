/*
 * Handler that turns integer codes from the send flow into UI work: closing the popup's progress
 * dialog and showing short toasts through the application context.
 */
package cn.velvinor.ui.shelf.sendbook;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;

class SendBookHandler extends Handler{
	final SendBookPopup popup;

	SendBookHandler(SendBookPopup popup) {
		this.popup = popup;
	}

	@Override
	public void handleMessage(Message msg) {
		// Code 0, which MailSendTask sends, only closes the dialog. Code 1 closes it and shows a
		// failure toast. Codes 3 and 4 show a size-limit or missing-client toast and then close
		// it. Code 5 shows an unsupported-format toast but leaves the dialog open. Code 2 and any
		// other value are ignored.
		switch (msg.what) {
		case 0:
			popup.progressDialog.dismiss();
			break;
		case 1:
			popup.progressDialog.dismiss();
			Toast.makeText(ReadingJoyApp.appInstance, "送书失败", Toast.LENGTH_SHORT).show();
			break;
		case 3:
			Toast.makeText(ReadingJoyApp.appInstance, "图书大于10M，暂不支持微信发送，可选择其他发送方式", Toast.LENGTH_SHORT).show();
			popup.progressDialog.dismiss();
			break;
		case 4:
			Toast.makeText(ReadingJoyApp.appInstance, "您还没有安装微信客户端", Toast.LENGTH_SHORT).show();
			popup.progressDialog.dismiss();
			break;
		case 5:
			Toast.makeText(ReadingJoyApp.appInstance, "对不起，暂不支持发送此格式", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
