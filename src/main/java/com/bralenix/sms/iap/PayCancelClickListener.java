package com.bralenix.sms.iap;

import android.content.DialogInterface;
import android.os.Message;

/**
 * Button 取消 of the titled type-0 dialog. It closes the dialog, then sends what=18 with an empty
 * obj.
 */
final class PayCancelClickListener implements android.content.DialogInterface.OnClickListener {
	private MyDialog dialog;

	PayCancelClickListener(MyDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.cancel();
		Message msg = new Message();
		msg.obj="";
		msg.what=18;
		dialog.handler.sendMessage(msg);
	}
}
