/*
 * Backs the catalogue list for online books with WebChapterInfo entries copied once, at
 * construction, from the owner's web reader view. Each row shows the chapter's prefix and label.
 * The row whose chapter id matches the owner's chapterId is drawn in the highlight colour. The
 * adapter has no setter, so later changes to the reader's chapter list are not seen here.
 */
package cn.velvinor.ui.member.note;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.webreader.reader.WebChapterInfo;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;
import java.util.List;

final class ChapterAdapter extends BaseAdapter {
    /**
     * The adapter's own copy of the chapter list, never null; it stays empty when the reader, its
     * view or its chapter list is missing.
     */
    private List<WebChapterInfo> chapters = new ArrayList<WebChapterInfo>();
    /**
     * Row to highlight, fixed at construction; it is 0 when no chapter matches.
     */
    private int currentIndex;
    final CatalogPanel owner;

    ChapterAdapter(CatalogPanel owner) {
        this.owner = (owner);

        if (owner.webReaderActivity != null && owner.webReaderActivity.readerView != null) {
            List<WebChapterInfo> webChapter = owner.webReaderActivity.readerView.getChapterList();
            if (webChapter != null) {
                chapters.clear();
                chapters.addAll(webChapter);
            }
        }
        // This must run after the copy above, because the search walks this adapter's list, not
        // the reader's.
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
        String title = chapters.get(i).titlePrefix;
        // A null prefix becomes empty text, so prefix null and label "Ch 3" give "Ch 3" rather
        // than "nullCh 3".
        return (title == null ? "" : title) +
                chapters.get(i).label;
    }

    public WebChapterInfo getChapter(int i) {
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
}
