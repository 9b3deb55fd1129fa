package cn.velvinor.iyd.SearchAutoComplete;

import android.content.DialogInterface;

/** Closes the dialog it is set on. */
class DismissListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
