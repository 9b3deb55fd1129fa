/*
 * Deletes the bookmark the user long-pressed, at panel.selectedPosition, then reloads that mode's
 * list and notifies the adapter. Web bookmarks go through LocalBookmarkProvider. PDF and book-view
 * notes go through BookmarkProvider with type 100, and only after canDelete accepts them. When the
 * reloaded list is empty, the placeholder replaces the list.
 */
package cn.velvinor.ui.member.note;

import android.view.View;
import android.widget.Toast;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import cn.velvinor.provider.book.BookmarkProvider;
import cn.velvinor.provider.book.LocalBookmarkProvider;
import cn.velvinor.ui.ToastUtil;
import com.iyd.readeriyd.BookNote;

import java.util.List;

class DeleteClickListener implements View.OnClickListener {
    final BookmarkPanel panel;

    DeleteClickListener(BookmarkPanel panel) {
        this.panel = panel;
    }

    public void onClick(View v) {
        // Dismissed first, so the dialog closes on every branch, including a refused delete.
        panel.dialog.dismiss();

        if (panel.mode == 1) {
            LocalBookmarkProvider.getInstance().removeNote(panel.webAdapter.getBookmark(panel.selectedPosition), true);

            ToastUtil.createFromText("删除书签成功", Toast.LENGTH_SHORT).show();

            panel.webBookmarks = panel.loadWebBookmarks();
            panel.webAdapter.notifyDataSetChanged();

            // getCount reads the webBookmarks just assigned, so deleting the last row gives 0.
            if (panel.webAdapter.getCount() == 0) {
                panel.showEmptyView();
            }
        } else {
            // Mode 3 (PDF) keeps its bookmarks in the PDF list, the text reader in the book-view list.
            boolean pdf = panel.mode == 3;
            BookNote book = pdf ? panel.pdfAdapter.getNote(panel.selectedPosition)
                    : panel.bookViewAdapter.getNote(panel.selectedPosition);

            if (panel.canDelete(book)) {
                BookmarkProvider.getInstance().delete(book, 100);
                // The reload is stored back in the panel field and kept here for the empty check.
                List<BookNote> left = pdf ? (panel.pdfBookmarks = panel.loadPdfBookmarks())
                        : (panel.bookViewBookmarks = panel.loadBookViewBookmarks());

                //更新UI
                (pdf ? panel.pdfAdapter : panel.bookViewAdapter).notifyDataSetChanged();
                if (left.size() == 0) {
                    panel.showEmptyView();
                }
                ToastUtil.createFromResource(R.string.str_reader_toast_deletesucc, Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.createFromResource(R.string.str_reader_delebookmark_error, Toast.LENGTH_SHORT).show();
            }

        }
    }

}
