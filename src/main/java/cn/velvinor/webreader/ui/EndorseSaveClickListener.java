/*
 * Saves the dialog's text as the annotation of the note with the given operate id, then closes the
 * dialog and redraws the page. The store follows the same workDir rule as note deletion: 1 selects
 * the local bookmark provider, any other value the note store.
 */
package cn.velvinor.webreader.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import cn.velvinor.provider.book.LocalBookmarkProvider;
import cn.velvinor.provider.book.NoteStore;

/** Saves the annotation text of a note and redraws the page. */
class EndorseSaveClickListener implements View.OnClickListener {
	private final WebReaderActivity activity;
	private final EditText editText;
	private final Dialog dialog;
	private final String operateId;

	EndorseSaveClickListener(WebReaderActivity activity, EditText editText, Dialog dialog, String operateId) {
		this.activity = activity;
		this.editText = editText;
		this.dialog = dialog;
		this.operateId = operateId;
	}

	@Override
	public void onClick(View v) {
		// Empty text is saved as it is; nothing checks it.
		String text = editText.getText().toString();
		if (activity.workDir == 1) {
			LocalBookmarkProvider.getInstance().updateNoteText(operateId, text);
		} else {
			NoteStore.getInstance().updateNoteText(operateId, text);
		}
		dialog.dismiss();
		// The dialog is dismissed even without a reader view; only the redraw is skipped.
		if (activity.readerView != null) {
			activity.readerView.refreshPage();
		}
	}
}
