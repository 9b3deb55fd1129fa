/*
 * Deletes the bookmark at the tab view's selectedIndex when its action-dialog button is tapped,
 * using the store and adapter of the tab's mode. It then reloads that mode's list, notifies the
 * adapter and switches to the empty state once nothing is left. Mode 1 removes a web-reader config
 * from NoteStore; mode 3 and every other mode delete a type-100 note from BookUrlStore.
 */
package cn.velvinor.catalog;

import android.widget.Toast;
import android.view.View;

import cn.velvinor.provider.book.BookUrlStore;
import cn.velvinor.provider.book.NoteStore;
import cn.velvinor.ui.ToastUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.iyd.readeriyd.BookNote;

class DeleteBookmarkClickListener implements View.OnClickListener {
	
	final BookmarkTabView tabView;

	DeleteBookmarkClickListener(BookmarkTabView bookmarkTabView) {
		this.tabView = bookmarkTabView;
	}
	
	@Override
	public void onClick(View view) {
		// The dialog is dismissed before any deletion, whichever branch runs.
		tabView.bookmarkDialog.dismiss();
		if (tabView.mode == 1) {
			NoteStore.getInstance().removeNote(tabView.localBookmarkAdapter.getConfig(tabView.selectedIndex), true);
			ToastUtil.createFromText("删除书签成功", Toast.LENGTH_SHORT).show();
			
			tabView.localBookmarks = tabView.loadLocalBookmarks();
			tabView.localBookmarkAdapter.notifyDataSetChanged();
			// Mode 1 decides emptiness by the adapter's count, while the other modes use the size
			// of the reloaded list.
			if (tabView.localBookmarkAdapter.getCount() == 0) {
				tabView.showEmptyState();
			}
		} else if (tabView.mode == 3){
			if (tabView.pdfBookmarkAdapter != null) {
				BookNote bsc = tabView.pdfBookmarkAdapter.getNote(tabView.selectedIndex);
				// canDelete in BookmarkTabView returns true for every note, so this branch always
				// deletes.
				if (tabView.canDelete(bsc)) {
					BookUrlStore.getInstance().delete(bsc, 100);
					tabView.pdfBookmarks = tabView.loadPdfBookmarks();
					tabView.pdfBookmarkAdapter.notifyDataSetChanged();
					if (tabView.pdfBookmarks.size() == 0) {
						tabView.showEmptyState();
					}
					ToastUtil.createFromResource(R.string.str_reader_toast_deletesucc, Toast.LENGTH_SHORT).show();
				} else {
					ToastUtil.createFromResource(R.string.str_reader_delebookmark_error, Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			BookNote bsc = tabView.cloudBookmarkAdapter.getNote(tabView.selectedIndex);
			if (tabView.canDelete(bsc)) {
				BookUrlStore.getInstance().delete(bsc, 100);
				tabView.cloudBookmarks = tabView.loadCloudBookmarks();
				tabView.cloudBookmarkAdapter.notifyDataSetChanged();
				if (tabView.cloudBookmarks.size() == 0) {
					tabView.showEmptyState();
				}
				ToastUtil.createFromResource(R.string.str_reader_toast_deletesucc, Toast.LENGTH_SHORT).show();
			} else {
				ToastUtil.createFromResource(R.string.str_reader_delebookmark_error, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
