package cn.velvinor.fileimport;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views are looked up once in newView and stored as the view's tag for bindView.
 */
class ViewHolder {
	ImageView iconView;
	TextView titleView;
	TextView sizeView;
	CheckBox checkBox;
	FrameLayout itemLayout;
	final FileListAdapter2 adapter;

	ViewHolder(FileListAdapter2 fileListAdapter) {
		adapter = fileListAdapter;
	}
}
