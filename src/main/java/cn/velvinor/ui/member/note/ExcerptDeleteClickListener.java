/*
 * Deletes the row at panel.counts from the provider that matches panel.readerMode, shows a success
 * or error toast, then reloads the list.
 */
package cn.velvinor.ui.member.note;

import android.view.View;
import android.widget.Toast;

import cn.velvinor.provider.book.BookmarkProvider;
import cn.velvinor.provider.book.LocalBookmarkProvider;
import cn.velvinor.ui.ToastUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/** "Delete" in the excerpt dialog: deletes the chosen note (web notes with cloud sync), then reloads. */
class ExcerptDeleteClickListener implements View.OnClickListener {
    final ExcerptPanel panel;

    ExcerptDeleteClickListener(ExcerptPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.dialog.dismiss();
        boolean deleted;
        if (panel.readerMode == 1) {
            // In mode 1 the row comes from adapterWeb and is removed by its operateId; the boolean
            // result decides the toast.
            deleted = LocalBookmarkProvider.getInstance().removeNoteByOperateId(
                    panel.adapterWeb.getNote(panel.counts).operateId, true);
        } else {
            // BookmarkProvider returns a count, and only a count above zero counts as deleted; 0
            // shows the error toast.
            deleted = BookmarkProvider.getInstance().delete(panel.adapter.getBookNote(panel.counts), 3) > 0;
        }
        ToastUtil.createFromResource(deleted ? R.string.str_reader_toast_deletesucc
                : R.string.str_reader_delebookmark_error, Toast.LENGTH_SHORT).show();
        // The list is reloaded whether or not the delete succeeded.
        panel.refreshList();
    }
}
