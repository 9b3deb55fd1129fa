package com.bralenix.sms.iap;

import android.content.DialogInterface;
import android.os.Message;

/**
 * Handles the 确定 button of MyDialog's buttonIndex 3 dialog. It posts message what=12 with an empty
 * obj to the handler, then cancels the dialog.
 */
final class ReturnClickListener implements android.content.DialogInterface.OnClickListener {
	private MyDialog dialog;

	ReturnClickListener(MyDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		
		Message msg = new Message();
		msg.obj="";
		msg.what=12;
		dialog.handler.sendMessage(msg);
		dialogInterface.cancel();
	}
}
