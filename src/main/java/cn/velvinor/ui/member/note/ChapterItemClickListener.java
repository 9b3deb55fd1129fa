/*
 * Turns a click in the local chapter list into a jump in the book view, then pops the fragment
 * tagged meber_fragment_toc. The chapter comes from owner.chapterAdapter, and the current note
 * takes that chapter's position.
 */
package cn.velvinor.ui.member.note;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.app.IydBaseActivity;
import com.iyd.readeriyd.BookChapter;
import com.iyd.readeriyd.BookNote;

class ChapterItemClickListener implements AdapterView.OnItemClickListener {
    final CatalogPanel owner;

    ChapterItemClickListener(CatalogPanel catalogPanel) {
        this.owner = catalogPanel;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        //1. 去掉列表头部的位置
        int pos = position;
        // Row 0 is the header added by addListHeaders. Rows 0 and 1 both map to chapter 0, and row
        // 3 maps to chapter 2.
        if (pos < 1) {
            pos = 0;
        } else {
            pos -= 1;
        }

        //2. go to chapter
        BookChapter bookChapter = owner.chapterAdapter.getChapter(pos);
        Log.d("qqqq", "44444555511"+"old");
        if (owner.context != null && owner.bookView != null && bookChapter != null) {
            BookNote bm = owner.bookView.getCurrentNote();

            // Only the position changes; the rest of the current note is kept.
            bm.position = bookChapter.position;

            owner.bookView.jumpToNote(bm);

            owner.bookView.setNeedsRefresh(true);
            owner.bookView.postInvalidate();

            ((IydBaseActivity)owner.context).popFg("meber_fragment_toc");
        }

    }

}
