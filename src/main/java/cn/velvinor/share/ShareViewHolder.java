/*
 * Caches one grid row's icon, selection mark and name views for reuse.
 */
package cn.velvinor.share;

import android.widget.ImageView;
import android.widget.TextView;

class ShareViewHolder {
	ImageView imageView;
	ImageView selectedIcon;
	TextView nameText;
}
