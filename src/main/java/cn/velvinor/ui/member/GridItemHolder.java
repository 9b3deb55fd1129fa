/*
 * Caches one grid cell's child views, looked up once when the cell is inflated and stored as its
 * tag so recycled cells skip the lookups.
 */
package cn.velvinor.ui.member;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvinor.ui.shelf.CircleProgressBar;

class GridItemHolder{
	ImageView itemImage;
	CircleProgressBar progressBar;
	ImageView notDownloadIcon;
	TextView nameView;
	TextView updateNumView;
	FrameLayout coverLayout;
	FrameLayout imageFrameLayout;
	FrameLayout imageCover;
	FrameLayout checkBoxLayout;
	CheckBox selectCheckBox;
	ImageView favorIcon;
	ImageView recommendIcon;
}
