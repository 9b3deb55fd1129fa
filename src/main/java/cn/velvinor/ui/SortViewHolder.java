/*
 * Holds a row's name TextView and icon ImageView, together with the ShelfActionAdapter passed in
 * at construction.
 */
package cn.velvinor.ui;

import android.widget.ImageView;
import android.widget.TextView;

public class SortViewHolder {
	TextView nameView;
	ImageView iconView;
	
	final ShelfActionAdapter  shelfActionAdapter;

	public SortViewHolder(ShelfActionAdapter shelfActionAdapter){
		this.shelfActionAdapter=shelfActionAdapter;
	}
}
