/*
 * Opens the bookmark at panel.selectedPosition from the long-press dialog in the way its mode
 * needs, then pops the table-of-contents fragment in every mode. Web bookmarks start
 * WebReaderActivity with the same extras as a tap in the web list. PDF bookmarks hand their page
 * to the MuPDF activity, and book-view bookmarks move the BookView.
 */
package cn.velvinor.ui.member.note;

import android.content.Intent;
import android.view.View;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.mupdf.MuPDFActivity;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.iyd.readeriyd.BookNote;

class OpenClickListener implements View.OnClickListener {
    final BookmarkPanel panel;

    OpenClickListener(BookmarkPanel panel) {
        this.panel = panel;
    }

    public void onClick(View v) {
        panel.dialog.dismiss();

        if (panel.mode == 1) {
            Intent intent = new Intent();
            intent.putExtra("chapterid", panel.webBookmarks.get(panel.selectedPosition).getChapterId());
            intent.putExtra("percent", panel.webBookmarks.get(panel.selectedPosition).getPercent());
            intent.putExtra("work_dir", 1);
            intent.putExtra("bookid", panel.webBookmarks.get(panel.selectedPosition).getBookId());
            intent.setClass(panel.context, WebReaderActivity.class);
            panel.context.startActivity(intent);
        } else if (panel.mode == 3) { // 打开pdf章节
            if (panel.pdfAdapter != null && MuPDFActivity.instance != null) {
                // The stored long position is cast to int before setResult. Nothing happens
                // without an adapter or a live MuPDF activity.
                MuPDFActivity.instance.setResult((int) panel.pdfAdapter.getNote(panel.selectedPosition).position);
            }

        } else {
            if (panel.bookViewAdapter != null && panel.bookView != null) {
                BookNote book = panel.bookViewAdapter.getNote(panel.selectedPosition);
                System.out.println("bookmarkGoto2=" + book.chapterIdCloud);
                panel.bookView.jumpToNote(book, true);
                // Marks the view for redraw and posts an invalidate, which may be called from any
                // thread, so the jump becomes visible.
                panel.bookView.setNeedsRefresh(true);
                panel.bookView.postInvalidate();
            }
        }

        ((IydBaseActivity) panel.context).popFg("meber_fragment_toc");
    }
}
