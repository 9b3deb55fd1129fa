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
 * Notes of a locally read book on the excerpt page (panel.list): chapter, marked text and remark. A
 * tap opens the note, a long press the open/delete dialog.
 */
final class BookNoteAdapter extends BaseAdapter
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    final ExcerptPanel panel;

    BookNoteAdapter(ExcerptPanel panel, ListView listView, List<BookNote> notes) {
        this.panel = panel;
        panel.list = notes;
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    BookNote getBookNote(int position) {
        return panel.list.get(position);
    }

    @Override
    public int getCount() {
        return panel.list == null ? 0 : panel.list.size();
    }

    @Override
    public Object getItem(int position) {
        return getBookNote(position);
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
        BookNote note = getBookNote(position);
        ((TextView) convertView.findViewById(R.id.bookmark_item_booktitle)).setText(note.chapterName);
        ((TextView) convertView.findViewById(R.id.bookmark_item_text)).setText(note.desc);
        TextView remark = (TextView) convertView.findViewById(R.id.bookmark_note_item_comment);
        remark.setText(note.remark);
        remark.setVisibility(note.remark == null || note.remark.length() == 0 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        panel.counts = position;
        new TocItemClickListener(panel).onClick(view);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        panel.counts = position;
        panel.tv_title.setText(getBookNote(position).desc);
        panel.dialog.show();
        return true;
    }
}
