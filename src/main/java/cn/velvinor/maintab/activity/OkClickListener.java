package cn.velvinor.maintab.activity;

import android.content.DialogInterface;

/** OK button of MainTab.showAlert: closes the dialog. */
class OkClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
