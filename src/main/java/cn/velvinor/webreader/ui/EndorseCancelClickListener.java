package cn.velvinor.webreader.ui;

import android.app.Dialog;
import android.view.View;

/** Closes the annotation dialog without saving. */
class EndorseCancelClickListener implements View.OnClickListener {
	private final Dialog dialog;

	EndorseCancelClickListener(WebReaderActivity activity, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
