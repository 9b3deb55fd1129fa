/*
 * Holds a row's child views so bindView can fill them without looking each one up again; newView
 * fills the fields and stores the holder as the view's tag.
 */
package cn.velvinor.fileimport;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class FileCursorViewHolder {
	ImageView iconView;
	TextView titleView;
	TextView sizeView;
	CheckBox checkBox;
	FrameLayout itemLayout;
	final FileCursorAdapter adapter;

	FileCursorViewHolder(FileCursorAdapter fileListAdapter) {
		adapter = fileListAdapter;
	}
}
