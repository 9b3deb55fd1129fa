/*
 * Binds a panel's note list to a ListView through four hooks that each subclass fills from its own
 * note type, and makes itself the list's tap and long-press handler. Both handlers store the row
 * index in panel.counts before acting, because ExcerptOpenClickListener and the panel's dialog
 * read the note from that index rather than from a parameter.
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

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/**
 * Note rows of the excerpt page: chapter, marked text and remark. A tap opens the note, a long press
 * the open/delete dialog. The local and web books differ only in their list and note fields.
 */
abstract class ExcerptRowsAdapter<T> extends BaseAdapter
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    final ExcerptPanel panel;

    /**
     * Subclass constructors assign the panel's list only after this call returns, so notes() can
     * still be null here; getCount counts that as zero rows.
     */
    ExcerptRowsAdapter(ExcerptPanel panel, ListView listView) {
        this.panel = panel;
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    abstract List<T> notes();

    abstract String chapterName(T note);

    abstract String markedText(T note);

    abstract String remark(T note);

    T noteAt(int position) {
        return notes().get(position);
    }

    @Override
    public int getCount() {
        return notes() == null ? 0 : notes().size();
    }

    @Override
    public Object getItem(int position) {
        return noteAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_item, parent, false);
        }
        T note = noteAt(position);
        ((TextView) convertView.findViewById(R.id.bookmark_item_booktitle)).setText(chapterName(note));
        ((TextView) convertView.findViewById(R.id.bookmark_item_text)).setText(markedText(note));
        TextView remark = (TextView) convertView.findViewById(R.id.bookmark_note_item_comment);
        String text = remark(note);
        remark.setText(text);
        // Visibility is set on every bind because recycled rows keep the state of the note they
        // showed before.
        remark.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        panel.counts = position;
        // A plain tap runs the dialog's open action directly, which also dismisses panel.dialog
        // even though it is not showing.
        new ExcerptOpenClickListener(panel).onClick(view);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        panel.counts = position;
        // Returning true consumes the long press, so onItemClick does not also fire and open the
        // note.
        panel.tv_title.setText(markedText(noteAt(position)));
        panel.dialog.show();
        return true;
    }
}
