/*
 * Caches the views of one inflated group header so getGroupView can rebind a recycled header from
 * its tag.
 */
package cn.velvinor.fileimport;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class GroupViewHolder {
	final FileExpandableAdapter adapter;

    CheckBox checkBox;
    ImageView icon;
    TextView titleView;
	FrameLayout frameLayout;
	
	GroupViewHolder(FileExpandableAdapter adapter) {
		this.adapter = adapter;
	}
}
