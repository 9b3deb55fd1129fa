/*
 * Click listener for one row of a FileListAdapter list; it keeps the row's position from
 * construction and hands it to onItemAction.
 */
package cn.velvinor.fileimport;

import android.view.View;

class FileRowClickListener implements View.OnClickListener {
	final FileListAdapter owner;
	private int position;

	public FileRowClickListener(FileListAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	/**
	 * Forwards the row captured at bind time.
	 */
	@Override
	public void onClick(View v) {
		owner.onItemAction(position);

	}
}
