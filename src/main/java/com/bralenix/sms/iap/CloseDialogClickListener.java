package com.bralenix.sms.iap;

import android.content.DialogInterface;

/**
 * Button of the plain information dialog (MyDialog type 0): it only closes the dialog.
 */
final class CloseDialogClickListener implements DialogInterface.OnClickListener {
	CloseDialogClickListener(MyDialog dialog) {
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.cancel();
	}
}
