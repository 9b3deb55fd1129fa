package com.bralenix.sms.iap;

import android.content.DialogInterface;
import android.os.Message;

/**
 * Handles the 确定 button of MyDialog's buttonIndex 5 dialog. It cancels the dialog, then posts
 * message what=17 with an empty obj to the handler.
 */
final class NegativeClickListener implements android.content.DialogInterface.OnClickListener {
	private MyDialog dialog;

	NegativeClickListener(MyDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.cancel();
		Message msg = new Message();
		msg.obj="";
		msg.what=17;
		dialog.handler.sendMessage(msg);
	}
}
