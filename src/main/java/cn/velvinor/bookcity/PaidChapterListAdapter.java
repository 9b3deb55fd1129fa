/*
 * Backs the paid chapter ListView the same way as the free adapter: one item per presenter
 * chapter, readiness checked once per item on first display and cached, ready rows opening the
 * chapter and others starting a download. It differs in setting chargeType to 0 in both init and
 * refreshData and in passing index -1 to the download click listener.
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

class PaidChapterListAdapter extends BaseAdapter {
    final ChapterListPresenter presenter;
    private List<ChapterItem> list = new ArrayList<ChapterItem>();
    private int selectedIndex = -1;

    public PaidChapterListAdapter(ChapterListPresenter presenter) {
    	super();
        this.presenter = presenter;
        init();
        // Fixed at construction; a null or unknown chapterId gives row 0.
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
            v = this.presenter.mInflater.inflate(R.layout.chapterlist_child, null);
        }
        LinearLayout layout_bg = (LinearLayout) v.findViewById(R.id.layout_bg);
        TextView tv = (TextView) v.findViewById(R.id.textview);
        ChapterItem item = list.get(position);
        tv.setText(item.name);
        if (-2 == item.readState) {
            // The result is cached in the item, so the file or chapter list lookup runs once per
            // row until refreshData resets it to -2.
            item.readState = presenter.isChapterReady(presenter.bookId,
                    item.chapterId) ? 0 : -1;
        }
        boolean isCanRead = false;
        isCanRead = item.readState == 0;
        if (isCanRead) {
        	tv.setTextColor(ReadingJoyApp.appInstance.getResources()
    				.getColor(R.color.tv_canread));
            layout_bg.setOnClickListener(new ChapterReadListener(presenter, item.chapterId));
            
        } else {
            tv.setTextColor(ReadingJoyApp.appInstance.getResources()
	    					.getColor(R.color.tv_cannot_read_need_pay));
            // Index -1 here, so the presenter's clickedIndex becomes -1 for paid rows.
            layout_bg.setOnClickListener(new ChapterClickListener(presenter, -1, item.chapterId));
        }
        // Runs after the readable color is set, so the selected row always shows the theme color.
        if (selectedIndex == position)
            tv.setTextColor(this.presenter.mContext.getResources().getColor(
    				R.color.theme_text_common_up));
        return v;
    }

    /**
     * Appends to the existing list without clearing; only the constructor calls it here.
     */
    public void init() {
        for (int i = 0; i < presenter.chapters.size(); i++) {
            ChapterInfo chapter = this.presenter.chapters.get(i);
            ChapterItem item = new ChapterItem(this.presenter);
            item.index = i;
            item.state = 0;
            item.readState = -2;
            item.chargeType = 0;
            item.name = chapter.name;
            item.chapterId = chapter.chapterId;
            list.add(item);
        }
    }

    /**
     * Builds a fresh list and swaps it in through replaceItems, which tells the ListView to
     * redraw.
     */
    public void refreshData() {
        List<ChapterItem> items = new ArrayList<ChapterItem>();
        for (int i = 0; i < this.presenter.chapters.size(); i++) {
            ChapterInfo chapter = this.presenter.chapters.get(i);
            ChapterItem item = new ChapterItem(this.presenter);
            item.index = i;
            item.state = 0;
            item.readState = -2;
            item.chargeType = 0;
            item.name = chapter.name;
            item.chapterId = chapter.chapterId;
            items.add(item);
        }
        replaceItems(items);
    }
}
