/*
 * Holds no logic; every field starts null and is package-visible, so the code that builds a cell
 * must assign each view before it is read.
 */
package cn.velvinor.ui.shelf;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/** Views of one book cell of ShelfGridAdapter (grid_shelf_item). */
class ShelfItemViewHolder {
	TextView bookName;
	CheckBox checkBox;
	FrameLayout checkBoxLayout;
	TextView updateCount;
	ImageView obletecLogo;
	ImageView notDownloaded;
	FrameLayout imageFrame;
	ImageView itemImage;
	CircleProgressBar progressBar;
	FrameLayout coverLayout;
	FrameLayout itemImageCover;
	ImageView favorIcon;
	ImageView recommendIcon;
}
