package com.bralenix.sms.iap;

import android.content.DialogInterface;
import android.os.Message;

/**
 * Button 确定 of the titled type-0 dialog. It closes the dialog, then sends what=5 with an empty
 * obj.
 */
final class PayConfirmClickListener implements android.content.DialogInterface.OnClickListener {
	private MyDialog dialog;

	PayConfirmClickListener(MyDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.cancel();
		Message msg = new Message();
		msg.obj="";
		msg.what=5;
		dialog.handler.sendMessage(msg);
	}
}
