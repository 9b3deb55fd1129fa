/*
 * Caches the views of one inflated child row so getChildView can rebind a recycled row from its
 * tag without repeating findViewById.
 */
package cn.velvinor.fileimport;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class ChildViewHolder {
	final FileExpandableAdapter adapter;
   
    CheckBox checkBox;
    ImageView icon;
    TextView nameView;
    TextView sizeView;
    FrameLayout frameLayout;
    
    ChildViewHolder(FileExpandableAdapter adapter) {
    	this.adapter = adapter;
    }   
}
