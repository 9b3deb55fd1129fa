package cn.velvinor.fileimport;

import android.view.View;

/**
 * Passes the row position taken at bind time to adapter.onItemClick.
 */
class ItemClickListener2 implements View.OnClickListener {
	private int position;
	final FileListAdapter2 adapter;

	public ItemClickListener2(FileListAdapter2 fileListAdapter, int position) {
		this.adapter = fileListAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View paramView) {
		adapter.onItemClick(position);
	}
}
