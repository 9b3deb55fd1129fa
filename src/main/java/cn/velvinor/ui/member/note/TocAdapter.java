/*
 * Backs the catalogue list for local books with BookChapter entries taken from the owner's book
 * view. It highlights the row whose chapter id equals the owner's chapterId. When the book view
 * supplies chapters, the constructor also starts ChapterService.loadChapters with a
 * ReaderMessageHandler, whose results can later replace the list through setChapters.
 */
package cn.velvinor.ui.member.note;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.reading.ChapterService;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.iyd.readeriyd.BookChapter;

import java.util.ArrayList;
import java.util.List;

final class TocAdapter extends BaseAdapter {
    private List<BookChapter> chapters = new ArrayList<BookChapter>();
    /**
     * Fixed at construction; setChapters does not recompute it, so the highlighted row index stays
     * the same after a reload.
     */
    private int currentIndex;
    final CatalogPanel owner;

    TocAdapter(CatalogPanel owner) {
        this.owner = (owner);


        if (owner.bookView != null) {
            List<BookChapter> iydChapters = owner.bookView
                    .getChapters();
            if (iydChapters != null) {
                // The asynchronous load starts only when the book view has already returned a
                // list.
                chapters.addAll(iydChapters);
                ChapterService.loadChapters(owner.readerActivity,
                        new ReaderMessageHandler(owner),
                        owner.bookView.filePath
                );
            }

        }
        // This runs after the copy; a null or unmatched id highlights row 0.
        currentIndex = findChapterIndex(owner.chapterId);
    }

    // 查找章节，返回章节索引
    private int findChapterIndex(String curChapterID) {
        if (curChapterID != null) {
            for (int i = 0; i < chapters.size(); i++) {
                if (curChapterID.equals(chapters.get(i).chapterId))
                    return i;
            }
        }
        return 0;
    }

    // 获取第i章的节点名
    public String getChapterTitle(int i) {
        return chapters == null ? "" : chapters.get(i).title;
    }

    public BookChapter getChapter(int i) {
        if (i < chapters.size()) {
            return chapters.get(i);
        }
        return null;
    }

    @Override
    public int getCount() {
        return chapters == null ? 0 : chapters.size();
    }

    @Override
    public Object getItem(int position) {
        return getChapterTitle(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) view = LayoutInflater.from(parent
                .getContext()).inflate(R.layout.chapterlist_child, parent, false);

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_bg);
        TextView tv = (TextView) view.findViewById(R.id.textview);

        tv.setText(getChapterTitle(position));
        // Every row is reset to the normal colour first, because a recycled view may still carry
        // the highlight.
        tv.setTextColor(ReadingJoyApp.appInstance.getResources().getColor(R.color.tv_canread));

        if (currentIndex == position) {
            tv.setTextColor(owner.context.getResources().getColor(R.color.theme_text_common_up));
        }

        return view;
    }

    public void setChapters(List<BookChapter> chapters) {
        // A null list is ignored and the current rows stay; otherwise the rows are replaced and
        // the list view is told to redraw.
        if (chapters != null) {
            this.chapters.clear();
            this.chapters.addAll(chapters);
            this.notifyDataSetChanged();
        }
    }

}
