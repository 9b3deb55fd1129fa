/*
 * Holds the four views of one note list row, so NoteListAdapter can reuse the row without looking
 * them up again.
 */
package cn.velvinor.webreader.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class NoteViewHolder {

	final NoteFragment fragment;

	TextView nameView;

	CheckBox checkBox;

	ImageView imageView;

	TextView timeView;

	NoteViewHolder(NoteFragment noteFragment) {
		fragment = noteFragment;
	}
}
