/*
 * Adapts the fragment's noteList to list rows, reading the fragment's list on every call, so
 * notifyDataSetChanged is enough after a reload. Each row shows either an edited note (book name,
 * edit time, upload marker) or a book with notes (book name only). In manage mode a row shows a
 * checkbox bound to checkedStates[position], with listeners rebuilt for that position; otherwise
 * it shows an icon and leaves taps to the ListView's item click listener.
 */
package cn.velvinor.ui.member.note;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvinor.webreader.ui.EditNote;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.text.SimpleDateFormat;
import java.util.Date;

class NoteAdapter extends BaseAdapter {

    final NoteFragment outerFragment;

    private LayoutInflater inflater;

    public NoteAdapter(NoteFragment outerFragment, Context ctx) {
        super();

        this.outerFragment = outerFragment;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        return null == outerFragment.noteList ? 0 : outerFragment.noteList.size();
    }

    @Override
    public Object getItem(int position) {
        return outerFragment.noteList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoteViewHolder holder = null;
        // Holder reuse: views are looked up once per inflated row and cached in the tag, and
        // recycled rows take them from there.
        if (convertView == null) {
            holder = new NoteViewHolder(outerFragment);
            convertView = inflater.inflate(R.layout.note_list_item, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.note_item_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.note_CheckBox);
            holder.iconView = (ImageView) convertView.findViewById(R.id.note_item_img);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_note_item_edittime);
            convertView.setTag(holder);
        } else {
            holder = (NoteViewHolder) convertView.getTag();
        }
        boolean isShowEdit = outerFragment.noteList.get(position).isEditNote;
        if (isShowEdit) {
            EditNote note = outerFragment.noteList.get(position).editNote;
            if (note != null) {
                holder.titleView.setText(note.bookName);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                String dateStr = dateFormat.format(new Date(note.createTime));
                holder.timeView.setVisibility(View.VISIBLE);
                String isupload = "";
                // Only an uploadState of exactly "1" appends the uploaded marker; null or any
                // other value leaves the time text without it.
                if (note.uploadState != null && note.uploadState.equals("1")) {
                    isupload = "[已上传]";
                }
                holder.timeView.setText("已编辑-" + dateStr + isupload);
            }
        } else {
            holder.titleView.setText(outerFragment.noteList.get(position).bookItem.getBookName());
            holder.timeView.setVisibility(View.GONE);
        }

        if (outerFragment.manageMode) {
            CheckBox checkBox = holder.checkBox;
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.GONE);
            // Listeners are rebuilt on every bind because a recycled view may have served another
            // position before. The change listener is replaced before setChecked, since setChecked
            // fires the current listener when the state changes; otherwise the previous row's
            // listener would write this row's state into the old row's slot.
            checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this, position));
            convertView.setOnClickListener(new RowClickListener(this, checkBox, position));
            checkBox.setChecked(outerFragment.checkedStates[position]);
        } else {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
            // setOnClickListener makes a view clickable even when given null, so clickable is
            // cleared afterwards; a clickable row would swallow taps and ItemClickListener would
            // not fire.
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }
        return convertView;
    }

}
