package com.bralenix.sms.iap;

import android.content.DialogInterface;
import android.os.Message;

/**
 * Handles the single 确定 button of MyDialog's titled buttonIndex 1 dialog. It posts message what=6
 * with an empty obj to the handler, then cancels the dialog.
 */
final class ReconfirmClickListener implements android.content.DialogInterface.OnClickListener {
	private MyDialog dialog;

	ReconfirmClickListener(MyDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		Message msg = new Message();
		msg.obj="";
		msg.what=6;
		dialog.handler.sendMessage(msg);
		dialogInterface.cancel();
	}
}
