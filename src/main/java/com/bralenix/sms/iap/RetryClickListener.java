package com.bralenix.sms.iap;

import android.content.DialogInterface;
import android.os.Message;

/**
 * Handles the 确定 button of MyDialog's buttonIndex 2 dialog. It posts message what=11 with an empty
 * obj to the handler, then cancels the dialog.
 */
final class RetryClickListener implements android.content.DialogInterface.OnClickListener {
	private MyDialog dialog;

	RetryClickListener(MyDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		
		Message msg = new Message();
		msg.obj="";
		msg.what=11;
		dialog.handler.sendMessage(msg);
		dialogInterface.cancel();
	}
}
