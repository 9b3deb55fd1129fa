/*
 * Shows the web reader's bookmarks in the panel's list and handles taps on them. The adapter holds
 * no list of its own: the constructor stores the bookmarks in panel.webBookmarks, and every read
 * goes through that field. The panel can therefore assign a reloaded list and call
 * notifyDataSetChanged. A short tap reopens the book at the bookmark. A long press fills and shows
 * the panel's dialog and records the row in panel.selectedPosition for the dialog's buttons.
 */
package cn.velvinor.ui.member.note;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.webreader.reader.ReaderConfig;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.List;

final class BookmarkListAdapter
            extends BaseAdapter
            implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    final BookmarkPanel panel;

    /**
     * Registers itself as both click listeners. The panel still calls setAdapter after
     * construction.
     */
    BookmarkListAdapter(BookmarkPanel panel, ListView listView, List<ReaderConfig> bookmarks) {
        this.panel = panel;
        panel.webBookmarks = bookmarks;

        listView.setOnItemClickListener(this); // 绑定短时击事件
        listView.setOnItemLongClickListener(this); // 绑定长时击事件
    }

    public ReaderConfig getBookmark(int position) {
        return panel.webBookmarks.get(position);
    }

    public int getCount() {
        if (panel.webBookmarks == null)
            return 0;
        else
            return panel.webBookmarks.size();
    }

    public Object getItem(int position) {
        return getBookmark(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a row is inflated only when the ListView offers no old one, so every
        // field of the row is set again below.
        if (convertView == null)
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chapterlist_child, parent, false);

        LinearLayout parentLayout = (LinearLayout) convertView.findViewById(R.id.layout_bg);
        TextView textView = (TextView) convertView.findViewById(R.id.textview);

        parentLayout.setBackgroundResource(R.drawable.bookcity_list_bg_choose);
        textView.setText(panel.webBookmarks.get(position).getLabel());

        // The background depends on the row's place. With 3 rows, row 0 gets bg1_addline, row 1
        // gets bg2_addline and row 2 gets bg3. A single row gets bookcity_list_bg.
        if (position == 0) {
            if (getCount() == 1) {
                parentLayout.setBackgroundResource(R.drawable.bookcity_list_bg);
            } else {
                parentLayout.setBackgroundResource(R.drawable.bookcity_list_bg1_addline);
            }
        } else if (position == getCount() - 1) {
            parentLayout.setBackgroundResource(R.drawable.bookcity_list_bg3);
        } else {
            parentLayout.setBackgroundResource(R.drawable.bookcity_list_bg2_addline);
        }

        return convertView;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position,
                                  long id) {
        // The extras are chapter id, percent, work_dir 1 and book id. OpenClickListener sends the
        // same set when a bookmark is opened from the dialog. After the reader starts, the
        // table-of-contents fragment is popped, which needs the context to be an IydBaseActivity.
        Intent intent = new Intent();
        intent.putExtra("chapterid", panel.webBookmarks.get(position).getChapterId());
        intent.putExtra("percent", panel.webBookmarks.get(position).getPercent());
        intent.putExtra("work_dir", 1);
        intent.putExtra("bookid", panel.webBookmarks.get(position).getBookId());
        intent.setClass(panel.context, WebReaderActivity.class);
        panel.context.startActivity(intent);

        ((IydBaseActivity) panel.context).popFg("meber_fragment_toc");
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        panel.openButton.setText(R.string.str_reader_open_bookmark);
        panel.deleteButton.setText(R.string.str_reader_delete_bookmark);
        panel.deleteAllButton.setText(R.string.str_reader_delete_all);
        panel.titleView.setText(panel.webBookmarks.get(position).getLabel());

        // The dialog is created in BookmarkPanel.initDialog. Returning true consumes the long
        // press, so onItemClick does not fire for it.
        panel.dialog.show();
        panel.selectedPosition = position;
        return true;
    }

}
