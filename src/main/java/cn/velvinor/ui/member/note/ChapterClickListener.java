/*
 * Opens the web reader at the tapped catalogue entry, then pops the table-of-contents fragment
 * from the hosting activity.
 */
package cn.velvinor.ui.member.note;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.webreader.reader.WebChapterInfo;
import cn.velvinor.webreader.ui.WebReaderActivity;

class ChapterClickListener implements AdapterView.OnItemClickListener {
    final CatalogPanel owner;

    ChapterClickListener(CatalogPanel owner) {
        this.owner = owner;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int chapterIndex = 0;
        // List positions are shifted down by one before the lookup: positions 0 and 1 both open
        // chapter 0, and position 5 opens chapter 4.
        if (position < 1) {
            chapterIndex = 0;
        } else {
            chapterIndex = position - 1;
        }

        Intent intent = new Intent();
        intent.putExtra("bookid", owner.bookId);
        WebChapterInfo chapterInfo = owner.catalogAdapter.getChapter(chapterIndex);
        // An index past the end yields no chapter, so the intent then carries a null chapter id.
        String chapterId = (chapterInfo != null ? chapterInfo.chapterId : null);
        intent.putExtra("chapterid", chapterId);
        intent.putExtra("work_dir", 1);
        intent.setClass(owner.context, WebReaderActivity.class);
        owner.context.startActivity(intent);

        ((IydBaseActivity) owner.context).popFg("meber_fragment_toc");

    }
}
