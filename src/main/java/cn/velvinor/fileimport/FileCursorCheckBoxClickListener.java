/*
 * Toggles one row's checked state in a FileCursorAdapter, updates selectedPositions to match and
 * reports the new selected count through onCheckChanged.
 */
package cn.velvinor.fileimport;

import android.view.View;

class FileCursorCheckBoxClickListener implements View.OnClickListener {
	private int position;
	final FileCursorAdapter adapter;

	public FileCursorCheckBoxClickListener(FileCursorAdapter fileListAdapter, int position) {
		this.adapter = fileListAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The listener is attached only by bindFileItem, which runs after getFileInfo has cached
		// this position, so the lookup finds an entry.
		if (adapter.selectedItems.size() > 0) {
			FileInfo pack = (FileInfo) adapter.selectedItems.get(position);
			pack.hidden = (!pack.hidden);
			if (!(pack.hidden)) {
				adapter.removeSelected(position);
			} else {
				adapter.addSelected(position);
			}
			adapter.onCheckChanged(adapter.getSelectedCount());
		}
	}
}
