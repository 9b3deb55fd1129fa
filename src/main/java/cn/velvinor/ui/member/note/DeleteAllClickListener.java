package cn.velvinor.ui.member.note;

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
            LocalBookmarkProvider.getInstance().deleteBookMarks(panel.webAdapter.getBookmark(panel.selectedPosition).getBookId());

            ToastUtil.createFromText("删除所有书签成功", Toast.LENGTH_SHORT).show();

            panel.webAdapter.notifyDataSetChanged();
            panel.showEmptyView();
        } else {
            // All or nothing: if any bookmark cannot be deleted, none are. The first entry's book
            // id is used for all of them, since the list comes from one query for the current
            // book.
            if (panel.allDeletable(panel.bookViewBookmarks)) {
                BookmarkProvider.getInstance().deleteAllBookmarks(panel.bookViewBookmarks.get(0).bookId);
                panel.bookViewBookmarks = panel.loadBookViewBookmarks();
                panel.bookViewAdapter.notifyDataSetChanged();
                panel.showEmptyView();
                ToastUtil.createFromResource(R.string.str_reader_deleballmark_success, Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.createFromResource(R.string.str_reader_deleballmark_error, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
