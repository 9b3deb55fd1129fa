/*
 * Handles the delete-all button of the bookmark dialog: closes the dialog, deletes every bookmark
 * of the list for the tab's mode, reloads that list from storage, then shows the empty view and a
 * success toast.
 */
package cn.velvinor.catalog;

import android.widget.Toast;
import android.view.View;

import cn.velvinor.provider.book.BookUrlStore;
import cn.velvinor.provider.book.NoteStore;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.webreader.reader.ReaderConfig;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.iyd.readeriyd.BookNote;

/** Deletes every bookmark of the open book and shows the empty view. */
class DeleteAllBookmarkClickListener implements View.OnClickListener {
	final BookmarkTabView tabView;

	DeleteAllBookmarkClickListener(BookmarkTabView tabView) {
		this.tabView = tabView;
	}

	@Override
	public void onClick(View view) {
		tabView.bookmarkDialog.dismiss();
		// Mode 1 holds ReaderConfig bookmarks removed through NoteStore; other modes hold BookNote
		// lists, mode 3 the PDF list and any other mode the cloud list.
		if (tabView.mode == 1) {
			if (tabView.localBookmarks != null) {
				for (ReaderConfig cfg : tabView.localBookmarks) {
					NoteStore.getInstance().removeNote(cfg, true);
				}
			}
			// Reloading after the deletes leaves the field holding what storage now has.
			tabView.localBookmarks = tabView.loadLocalBookmarks();
		} else {
			java.util.List<BookNote> list = tabView.mode == 3 ? tabView.pdfBookmarks : tabView.cloudBookmarks;
			// When canDeleteAll refuses, an error toast shows and nothing is deleted or reloaded.
			if (!tabView.canDeleteAll(list)) {
				ToastUtil.createFromResource(R.string.str_reader_delebookmark_error, Toast.LENGTH_SHORT).show();
				return;
			}
			if (list != null) {
				for (BookNote note : list) {
					BookUrlStore.getInstance().delete(note, 100);
				}
			}
			if (tabView.mode == 3) {
				tabView.pdfBookmarks = tabView.loadPdfBookmarks();
			} else {
				tabView.cloudBookmarks = tabView.loadCloudBookmarks();
			}
		}
		tabView.showEmptyState();
		ToastUtil.createFromResource(R.string.str_reader_toast_deletesucc, Toast.LENGTH_SHORT).show();
	}
}
