/*
 * Click handler that dismisses the FullWidthDialog it was built with, whatever view is clicked.
 */
package cn.velvinor.iyd;

import android.view.View;

import cn.velvinor.ui.FullWidthDialog;

class DialogCancelClickListener implements View.OnClickListener {
	/**
	 * Dialog closed on each click; set once at construction.
	 */
	private final FullWidthDialog dialog;

	final ReaderActivity activity;
	
	DialogCancelClickListener(ReaderActivity act, FullWidthDialog d) {
		activity = act;
		dialog = d;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
