/*
 * Deletes the note the reader view has selected, or shows a prompt when none is selected. The note
 * is looked up by id in the store that workDir picks, built from the cursor's first row and
 * deleted; the view is then reset and redrawn.
 */
package cn.velvinor.webreader.ui;

import android.database.Cursor;
import android.view.View;

import cn.velvinor.provider.book.LocalBookmarkProvider;
import cn.velvinor.provider.book.NoteStore;
import cn.velvinor.webreader.reader.ReaderMarkType;

/** Note toolbar: delete the selected note. */
class DeleteClickListener implements View.OnClickListener {
	private final WebReaderActivity activity;

	DeleteClickListener(WebReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String id = activity.readerView.getSelectedNoteId();
		if (id == null) {
			activity.showPromptDialog();
			return;
		}
		// workDir 1 uses the local bookmark provider; any other value uses the note store.
		NoteStore store = activity.workDir == 1 ? LocalBookmarkProvider.getInstance() : NoteStore.getInstance();
		Cursor c = store.getNoteByOperateId(id);
		// A null or empty cursor deletes nothing, but the view is still reset and refreshed below.
		if (c != null) {
			if (c.moveToFirst()) {
				store.deleteNote(store.cursorToNote(c, ReaderMarkType.NOTE));
			}
			c.close();
		}
		activity.readerView.resetState();
		activity.readerView.refreshPage();
	}
}
