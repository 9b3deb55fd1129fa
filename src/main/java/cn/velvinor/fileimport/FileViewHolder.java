/*
 * Caches a file row's child views, found once when the row is inflated, so that rebinding a
 * recycled row skips the lookups; it also keeps a reference to its adapter.
 */
package cn.velvinor.fileimport;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public final class FileViewHolder {

	public TextView nameView;
	public TextView sizeView;
	public ImageView iconView;
	public CheckBox checkBox;
	
	public FrameLayout frameLayout;

	final FileListAdapter owner;

	public FileViewHolder(FileListAdapter owner) {
		this.owner = owner;
	}
}
