/*
 * Adapter that renders the fragment's noteItems list, reusing row views through a NoteViewHolder
 * stored as each view's tag. Edited-note rows show the book name and an edit-time line; book rows
 * show only the book name. In manage mode each row shows a checkbox bound to the fragment's
 * checkedStates; otherwise the image is shown and row clicks are removed.
 */
package cn.velvinor.webreader.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.text.SimpleDateFormat;
import java.util.Date;

 //笔记数据 适配器 为listview填充数据
class NoteListAdapter extends BaseAdapter {

	final NoteFragment fragment;

	private LayoutInflater inflater;

	public NoteListAdapter(NoteFragment noteFragment, Context context) {
		fragment = noteFragment;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem and getView are not asked for any position.
		return fragment.noteItems == null ? 0 : fragment.noteItems.size();
	}

	@Override
	public Object getItem(int position) {
		return fragment.noteItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		NoteViewHolder viewHolder;
		if (convertView == null) { // 之前没有存在就新建holder
			viewHolder = new NoteViewHolder(fragment);
			convertView = this.inflater.inflate(R.layout.note_list_item, parent, false);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.note_item_name);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.note_CheckBox);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.note_item_img);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_note_item_edittime);
			convertView.setTag(viewHolder);
		} else {// 否则就找到identfyview
			viewHolder = (NoteViewHolder) convertView.getTag();
		}
		// 编辑笔记 | 图书笔记
		if (fragment.noteItems.get(position).isEditNote) {
			EditNote note = fragment.noteItems.get(position).editNote;
			if (note != null) {
				viewHolder.nameView.setText(note.bookName);
				// createTime is a millisecond timestamp. It is formatted to the minute in the
				// device's default time zone.
				SimpleDateFormat fm = new SimpleDateFormat("yyyy/MM/dd HH:mm");
				Log.i("time", note.createTime.toString());
				String date = fm.format(new Date(note.createTime));
				viewHolder.timeView.setVisibility(View.VISIBLE);
				String uploadedTag = "";
				// Only the exact value 1 adds the uploaded tag. Notes parsed from a sync reply
				// carry this value.
				if (note.uploadState != null && note.uploadState.equals("1")) {
					uploadedTag = "[已上传]";
				}
				viewHolder.timeView.setText("已编辑-" + date + uploadedTag);
			}
		} else {
			viewHolder.nameView.setText(fragment.noteItems.get(position).bookItem.getBookName());
			viewHolder.timeView.setVisibility(View.GONE);
		}
		// 流程控制复选
		if (fragment.isManageMode) {
			viewHolder.checkBox.setVisibility(View.VISIBLE);
			viewHolder.imageView.setVisibility(View.GONE);
			CheckBox box = viewHolder.checkBox;
			// 复选框
			box.setOnCheckedChangeListener(new NoteCheckChangeListener(this, position));
			box.setChecked(fragment.checkedStates[position]);
			convertView.setOnClickListener(new NoteRowClickListener(this, box, position));
		} else {
			viewHolder.imageView.setVisibility(View.VISIBLE);
			viewHolder.checkBox.setVisibility(View.GONE);
			// With the listener and clickability cleared, row taps are left to the list's item
			// click handling.
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
		}

		return convertView;
	}
}
