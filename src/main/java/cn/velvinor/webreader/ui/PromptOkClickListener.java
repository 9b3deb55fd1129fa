/*
 * Dismisses the dialog it was built with on any click. The activity passed to the constructor is
 * not kept, and the annotation cancel listener reuses this behaviour by extending it.
 */
package cn.velvinor.webreader.ui;

import android.app.Dialog;
import android.view.View;

/** Closes the "select a note first" prompt. */
class PromptOkClickListener implements View.OnClickListener {
	private final Dialog dialog;

	PromptOkClickListener(WebReaderActivity activity, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
