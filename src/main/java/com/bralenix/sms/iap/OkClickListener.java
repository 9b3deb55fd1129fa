package com.bralenix.sms.iap;

import android.content.DialogInterface;
import android.os.Message;

/**
 * Button 确定 of the result dialog: it sends what=6 (hand the result back) and closes the dialog.
 */
final class OkClickListener implements DialogInterface.OnClickListener {
	private final MyDialog dialog;

	OkClickListener(MyDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		Message msg = new Message();
		msg.obj = "";
		msg.what = 6;
		dialog.handler.sendMessage(msg);
		dialogInterface.cancel();
	}
}
