/*
 * Feeds text-reader bookmarks to a ListView and registers itself as that list's tap and long-press
 * listener. Rows read panel.bookViewBookmarks through list() on every call, so a list the panel
 * replaces shows on the next redraw. Both click paths store panel.selectedPosition first: a tap
 * then hands over to OpenClickListener, while a long press fills in and shows the panel's dialog.
 * list() and rowText() are the hooks that change for the PDF rows.
 */
package cn.velvinor.ui.member.note;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import com.iyd.readeriyd.BookNote;
import com.iyd.reader.ReadingJoySWSW.junbo.R;

/**
 * Bookmark rows of the text reader. The list lives in panel.bookViewBookmarks; a tap opens the bookmark, a long
 * press the open/delete dialog. The PDF rows differ only in their list and row text.
 */
class BookViewBookmarkAdapter extends BaseAdapter
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    final BookmarkPanel panel;

    BookViewBookmarkAdapter(BookmarkPanel panel, ListView listView, List<BookNote> list) {
        // The listener setup runs first, then the list is stored on the panel.
        this(panel, listView);
        panel.bookViewBookmarks = list;
    }

    /**
     * Leaves the panel's bookmark list untouched, for rows whose list is set elsewhere.
     */
    BookViewBookmarkAdapter(BookmarkPanel panel, ListView listView) {
        this.panel = panel;
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    List<BookNote> list() {
        return panel.bookViewBookmarks;
    }

    String rowText(BookNote item) {
        return item.desc;
    }

    BookNote getNote(int position) {
        return list().get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of throwing.
        return list() == null ? 0 : list().size();
    }

    @Override
    public Object getItem(int position) {
        return getNote(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it does not follow a bookmark when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only new rows are inflated; false leaves attaching to the ListView, which adds the
            // row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_item, parent, false);
        }
        BookNote item = getNote(position);
        ((TextView) convertView.findViewById(R.id.bookmark_item_booktitle)).setText(item.chapterName);
        ((TextView) convertView.findViewById(R.id.bookmark_item_text)).setText(rowText(item));
        // The comment view is hidden on every row, recycled ones included.
        convertView.findViewById(R.id.bookmark_note_item_comment).setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is stored on the panel first because OpenClickListener receives only the
        // panel.
        panel.selectedPosition = position;
        new OpenClickListener(panel).onClick(view);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        panel.selectedPosition = position;
        // The dialog texts are set on each long press, so it always shows the bookmark wording and
        // the chosen chapter.
        panel.openButton.setText(R.string.str_reader_open_bookmark);
        panel.deleteButton.setText(R.string.str_reader_delete_bookmark);
        panel.deleteAllButton.setText(R.string.str_reader_delete_all);
        panel.titleView.setText(getNote(position).chapterName);
        panel.dialog.show();
        // true consumes the long press, so no item click follows it.
        return true;
    }
}
