package com.bralenix.sms.iap;

import android.content.DialogInterface;

/**
 * Button of the plain information dialog (MyDialog type 0): it only closes the dialog.
 */
final class DeleteAllClickListener implements DialogInterface.OnClickListener {
	DeleteAllClickListener(MyDialog dialog) {
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.cancel();
	}
}
