package com.bralenix.sms.iap;

import android.content.DialogInterface;
import android.os.Message;

/**
 * Handles the 取消 button of MyDialog's buttonIndex 5 dialog. It cancels the dialog first, then
 * posts message what=6 with an empty obj to the handler.
 */
final class ExitClickListener implements android.content.DialogInterface.OnClickListener {
	private MyDialog dialog;

	ExitClickListener(MyDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.cancel();
		Message msg = new Message();
		msg.obj="";
		msg.what=6;
		dialog.handler.sendMessage(msg);
	}
}
