/*
 * Toggles a bookmark on the page the reader is showing. It closes the menu and labels the reader's
 * current config with its chapter title and page number. It then removes the bookmark if one
 * exists, or saves a new one. A workDir of 1 routes both the check and the change through
 * LocalBookmarkProvider, and any other value routes them through NoteStore. A toast reports which
 * change was made.
 */
package cn.velvinor.webreader.menu;

import android.widget.Toast;
import android.view.View;

import cn.velvinor.provider.book.LocalBookmarkProvider;
import cn.velvinor.provider.book.NoteStore;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.webreader.reader.ReaderConfig;
import cn.velvinor.webreader.reader.ReaderMarkType;

class BookmarkClickListener implements View.OnClickListener {
    final ReaderMenuFragment menu;

    BookmarkClickListener(ReaderMenuFragment menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        // The menu closes first, even when the reader has no current config and nothing else
        // happens.
        menu.closePage();
        ReaderConfig config = menu.activity.readerView.getCurrentConfig();
        // The page index is zero-based, so index 2 appends "（第3页）" to the chapter title.
        if (config != null) config.setTitle(menu.activity.readerView.getChapterById(config.getChapterIndex()).title + "（第" + (config.getPageIndex() + 1) + "页）");
        if (config != null) {
            if (menu.workDir == 1) {
                if (LocalBookmarkProvider.getInstance().hasBookmark(config)) {
                    LocalBookmarkProvider.getInstance().removeNote(config, true);
                    ToastUtil.createFromText("删除书签成功", Toast.LENGTH_SHORT).show();
                } else {
                    LocalBookmarkProvider.getInstance().saveNote(config, ReaderMarkType.BOOKMARK, false);
                    ToastUtil.createFromText("添加书签成功", Toast.LENGTH_SHORT).show();
                }
            } else if (NoteStore.getInstance().hasBookmark(config)) {
                NoteStore.getInstance().removeNote(config, true);
                ToastUtil.createFromText("删除书签成功", Toast.LENGTH_SHORT).show();
            } else {
                NoteStore.getInstance().saveNote(config, ReaderMarkType.BOOKMARK, true);
                ToastUtil.createFromText("添加书签成功", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
