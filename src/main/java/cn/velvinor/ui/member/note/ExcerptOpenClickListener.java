/*
 * Handles a click that opens a note from the excerpt panel. It first dismisses the panel's dialog.
 * When readerMode is 1 it starts WebReaderActivity with the chapter, percent and book id of
 * adapterWeb's note at index counts; otherwise it makes bookView jump to the adapter's BookNote at
 * the same index. Both paths end by popping the "meber_fragment_toc" fragment, and that cast
 * requires the panel's context to be an IydBaseActivity.
 */
package cn.velvinor.ui.member.note;

import android.content.Intent;
import android.view.View;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.iyd.readeriyd.BookNote;

class ExcerptOpenClickListener implements View.OnClickListener {

    final ExcerptPanel dialog;

    ExcerptOpenClickListener(ExcerptPanel excerptpanel) {
        super();
        this.dialog = excerptpanel;
    }

    @SuppressWarnings("deprecation")
	public void onClick(View view) {
               dialog.dialog.dismiss();
        // Mode 1 opens WebReaderActivity with the chapter, percent and book id of the note at
        // index counts. Any exception there is silently swallowed.
        if (dialog.readerMode == 1) { // 如果是WebView模式
            // 跳转到笔记所在章节
            dialog.dialog.dismiss();
            Intent intent = new Intent();
            try {
                intent.putExtra("chapterid",
                		dialog.adapterWeb.getNote(dialog.counts)
                                .getChapterId());
                intent.putExtra("percent",
                		dialog.adapterWeb.getNote(dialog.counts)
                                .getPercent());
                // work_dir is always 1 on this path, whatever the note.
                intent.putExtra("work_dir", 1);
                intent.putExtra("bookid",
                		dialog.adapterWeb.getNote(dialog.counts)
                                .getBookId());
                intent.setClass(dialog.context,
                        WebReaderActivity.class);
                dialog.context.startActivity(intent);
            } catch (Exception e) {
            }
        } else { // 如果是BookView模式
            BookNote booknote = dialog.adapter.getBookNote(dialog.counts); // 获取笔记
            // With no bookView the jump is skipped, but the dialog is still dismissed and the
            // fragment still popped.
            if (null != dialog.bookView) { // 阅读视图存在时跳转到笔记
                dialog.bookView.jumpToNote(booknote, true);
                dialog.bookView.setNeedsRefresh(true);
                dialog.bookView.postInvalidate();
            }
            dialog.dialog.dismiss();
        }
        ((IydBaseActivity) dialog.context).popFg("meber_fragment_toc");
    }
}
