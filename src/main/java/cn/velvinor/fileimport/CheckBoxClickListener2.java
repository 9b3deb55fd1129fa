package cn.velvinor.fileimport;

import android.view.View;

/**
 * Toggles a row's checked state and reports the new selected count.
 */
class CheckBoxClickListener2 implements View.OnClickListener {
	private int position;
	final FileListAdapter2 adapter;

	public CheckBoxClickListener2(FileListAdapter2 fileListAdapter, int position) {
		this.adapter = fileListAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View paramView) {
		// Relies on bindView having cached this position's FileInfo before the listener was
		// created.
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
