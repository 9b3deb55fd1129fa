package cn.velvinor.ui.member.note;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import cn.velvinor.webreader.reader.ReaderConfig;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/**
 * Notes of a web (EPUB) book on the excerpt page (panel.rcList): chapter, marked text and note. A tap
 * opens the note, a long press the open/delete dialog.
 */
final class FriendsMenuFragment extends BaseAdapter
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    final ExcerptPanel panel;

    FriendsMenuFragment(ExcerptPanel panel, ListView listView, ArrayList<ReaderConfig> notes) {
        this.panel = panel;
        panel.rcList = notes;
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    ReaderConfig getNote(int position) {
        return panel.rcList.get(position);
    }

    @Override
    public int getCount() {
        return panel.rcList == null ? 0 : panel.rcList.size();
    }

    @Override
    public Object getItem(int position) {
        return getNote(position);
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
        ReaderConfig note = getNote(position);
        ((TextView) convertView.findViewById(R.id.bookmark_item_booktitle)).setText(note.getChapterName());
        ((TextView) convertView.findViewById(R.id.bookmark_item_text)).setText(note.getLabel());
        TextView text = (TextView) convertView.findViewById(R.id.bookmark_note_item_comment);
        text.setText(note.note);
        text.setVisibility(note.note == null || note.note.length() == 0 ? View.GONE : View.VISIBLE);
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
        panel.tv_title.setText(getNote(position).getLabel());
        panel.dialog.show();
        return true;
    }
}
