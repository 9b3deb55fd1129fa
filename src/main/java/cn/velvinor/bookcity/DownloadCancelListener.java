/*
 * Forwards a click to the dialog's sendPayResult, always passing true.
 */
package cn.velvinor.bookcity;

import android.view.View;

class DownloadCancelListener implements View.OnClickListener {
    final downloadDialog dialog;

    DownloadCancelListener(downloadDialog dialog) {
        this.dialog = dialog;
    }

	@Override
	public void onClick(View v) {
		this.dialog.sendPayResult(true);
	}
}
