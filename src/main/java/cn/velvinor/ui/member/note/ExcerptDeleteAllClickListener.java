/*
 * Closes the dialog, then deletes notes from the source that matches panel.readerMode: in mode 1,
 * LocalBookmarkProvider by each ReaderConfig's operateId, and in any other mode, BookmarkProvider
 * with each BookNote and code 3. The success toast is shown whatever the providers return, and the
 * list is reloaded afterwards.
 */
package cn.velvinor.ui.member.note;

import android.view.View;
import android.widget.Toast;

import com.iyd.readeriyd.BookNote;

import cn.velvinor.provider.book.BookmarkProvider;
import cn.velvinor.provider.book.LocalBookmarkProvider;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.webreader.reader.ReaderConfig;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/** "Delete all" in the excerpt dialog: deletes every note listed for this book, then reloads. */
class ExcerptDeleteAllClickListener implements View.OnClickListener {
    final ExcerptPanel panel;

    ExcerptDeleteAllClickListener(ExcerptPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.dialog.dismiss();
        if (panel.readerMode == 1) {
            // A null list skips deleting, but the toast and the reload still follow.
            if (panel.rcList != null) {
                for (ReaderConfig note : panel.rcList) {
                    LocalBookmarkProvider.getInstance().removeNoteByOperateId(note.operateId, true);
                }
            }
        } else if (panel.list != null) {
            for (BookNote note : panel.list) {
                BookmarkProvider.getInstance().delete(note, 3);
            }
        }
        ToastUtil.createFromResource(R.string.str_reader_deleballmark_success, Toast.LENGTH_SHORT).show();
        // The reload runs after all deletes, so the list is rebuilt from what the providers still
        // hold.
        panel.refreshList();
    }
}
