/*
 * Backs the free chapter ListView with one item per presenter chapter. Each row shows the chapter
 * name and, on first display, asks the presenter whether the chapter is ready and caches the
 * answer; ready rows open the chapter on tap, others start a download. refreshData rebuilds all
 * items from the presenter's current chapter list, which clears the cached readiness.
 */
package cn.velvinor.bookcity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.api.ChapterInfo;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;
import java.util.List;

class ChapterListAdapter extends BaseAdapter {
    final ChapterListPresenter presenter;
    private List<ChapterItem> list = new ArrayList<ChapterItem>();
    private int selectedIndex = -1;

    public ChapterListAdapter(ChapterListPresenter presenter) {
        this.presenter = presenter;
        init();
        // indexOfChapter returns 0 for a null or unknown id, so the first row is highlighted then;
        // refreshData does not recompute this index.
        this.selectedIndex = this.presenter.indexOfChapter(this.presenter.chapterId);
    }

    public void replaceItems(List<ChapterItem> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // Inflates with no parent; the presenter's inflater is set in initViews, which must
            // run before rows are drawn.
            v = this.presenter.mInflater.inflate(R.layout.chapterlist_child, null);
        }
        LinearLayout layout_bg = (LinearLayout) v.findViewById(R.id.layout_bg);
        TextView tv = (TextView) v.findViewById(R.id.textview);
        ChapterItem item = this.list.get(position);
        tv.setText(item.name);
        // Readiness is checked once per item and stored, since the check may touch the file system
        // or the reader's chapter list.
        if (-2 == item.readState) {
            item.readState = this.presenter.isChapterReady(this.presenter.bookId,
                    item.chapterId) ? 0 : -1;
        }
        boolean isCanRead =false;
        isCanRead = item.readState==0;
        if (isCanRead) {
        	tv.setTextColor(ReadingJoyApp.appInstance.getResources()
        				.getColor(R.color.tv_canread));
            layout_bg.setOnClickListener(new ChapterReadListener(this.presenter, item.chapterId));
            
        } else {
        	tv.setTextColor(ReadingJoyApp.appInstance.getResources()
        				.getColor(R.color.tv_cannot_read_need_pay));
            // Passes the item's position so the presenter records it as clickedIndex.
            layout_bg.setOnClickListener(new ChapterClickListener(this.presenter, item.index, item.chapterId));
            
        }
        // Applied after the readable or unreadable color, so the selected row's color wins.
        if (this.selectedIndex == position) {
        	tv.setTextColor(this.presenter.mContext.getResources().getColor(
    				R.color.theme_text_common_up));
        }
        return v;
    }

    /**
     * Appends without clearing and sets chargeType to 0, whereas refreshData copies each chapter's
     * chargeType.
     */
    public void init() {
        for (int i = 0; i < this.presenter.chapters.size(); i++) {
            ChapterInfo chapter = this.presenter.chapters.get(i);
            ChapterItem item = new ChapterItem(this.presenter);
            item.index = i;
            item.state = 0;
            item.readState = -2;
            item.chargeType = 0;
            item.name = chapter.name;
            item.chapterId = chapter.chapterId;
            this.list.add(item);
        }
    }

    public void refreshData() {
        List<ChapterItem> items = new ArrayList<ChapterItem>();
        for (int i = 0; i < this.presenter.chapters.size(); i++) {
            ChapterInfo chapter = this.presenter.chapters.get(i);
            ChapterItem item = new ChapterItem(this.presenter);
            item.index = i;
            item.state = 0;
            item.readState = -2;
            item.chargeType = chapter.chargeType;
            item.name = chapter.name;
            item.chapterId = chapter.chapterId;
            items.add(item);
        }
        replaceItems(items);
    }
}
