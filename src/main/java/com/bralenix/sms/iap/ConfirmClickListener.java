/*
 * Handles the positive button of a MyDialog. It posts message what=6 with an empty obj to that
 * dialog's handler, then cancels the dialog.
 */
package com.bralenix.sms.iap;

import android.content.DialogInterface;
import android.os.Message;

final class ConfirmClickListener implements android.content.DialogInterface.OnClickListener {
	private MyDialog dialog;

	ConfirmClickListener(MyDialog dialog) {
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
