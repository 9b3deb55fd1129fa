/*
 * Passes a row tap to FileCursorAdapter.onItemClick with the cursor position captured when the row
 * was bound.
 */
package cn.velvinor.fileimport;

import android.view.View;

class FileCursorRowClickListener implements View.OnClickListener {
	private int position;
	final FileCursorAdapter adapter;

	public FileCursorRowClickListener(FileCursorAdapter fileListAdapter, int position) {
		this.adapter = fileListAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.onItemClick(position);
	}
}
