package cn.velvinor.ui.member.note;

import java.util.List;

import com.iyd.readeriyd.BookNote;

import android.view.View;
import android.widget.Toast;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import cn.velvinor.provider.book.BookmarkProvider;
import cn.velvinor.provider.book.LocalBookmarkProvider;
import cn.velvinor.ui.ToastUtil;

class DeleteAllClickListener implements View.OnClickListener {
    final BookmarkPanel panel;

    DeleteAllClickListener(BookmarkPanel panel) {
        this.panel = panel;
    }

    public void onClick(View v) {
        panel.dialog.dismiss(); // 关闭弹出对话框

        if (panel.mode == 1) {
            // Removes every web bookmark of the book the selected entry belongs to.
            LocalBookmarkProvider.getInstance().deleteBookmarksByBook(panel.webAdapter.getBookmark(panel.selectedPosition).getBookId());

            ToastUtil.createFromText("删除所有书签成功", Toast.LENGTH_SHORT).show();

            panel.webAdapter.notifyDataSetChanged();
            panel.showEmptyView();
        } else {
            // All or nothing: if any bookmark cannot be deleted, none are. The first entry's book
            // id is used for all of them, since the list comes from one query for the current
            // book.
            // Mode 3 (PDF) keeps its bookmarks in the PDF list, the text reader in the book-view list.
            boolean pdf = panel.mode == 3;
            List<BookNote> marks = pdf ? panel.pdfBookmarks : panel.bookViewBookmarks;
            if (marks != null && marks.size() > 0 && panel.allDeletable(marks)) {
                BookmarkProvider.getInstance().removeUrl(marks.get(0).bookId);
                if (pdf) panel.pdfBookmarks = panel.loadPdfBookmarks(); else panel.bookViewBookmarks = panel.loadBookViewBookmarks();
                (pdf ? panel.pdfAdapter : panel.bookViewAdapter).notifyDataSetChanged();
                panel.showEmptyView();
                ToastUtil.createFromResource(R.string.str_reader_deleballmark_success, Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.createFromResource(R.string.str_reader_deleballmark_error, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
