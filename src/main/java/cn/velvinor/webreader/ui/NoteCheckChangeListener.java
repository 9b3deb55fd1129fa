/*
 * Keeps the fragment's per-row checked flags in step with one row's checkbox, then recomputes
 * whether every row is checked and switches the select-all label between its two texts.
 */
package cn.velvinor.webreader.ui;

import android.widget.CompoundButton;

class NoteCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

	final NoteListAdapter adapter;

	private final int position;

	NoteCheckChangeListener(NoteListAdapter noteListAdapter, int newPosition) {
		adapter = noteListAdapter;
		position = newPosition;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// 检查checkbox 标记位设置
		adapter.fragment.checkedStates[position] = isChecked;
		// The loop stops at the first unchecked row. An empty array leaves isAllSelected
		// unchanged.
		for (int i = 0; i < adapter.fragment.checkedStates.length; i++) {
			if (adapter.fragment.checkedStates[i]) {
				adapter.fragment.isAllSelected = true;
			} else {
				adapter.fragment.isAllSelected = false;
				break;
			}
		}
		if (!adapter.fragment.isAllSelected) {
			adapter.fragment.selectAllText.setText("全选");
		} else {
			adapter.fragment.selectAllText.setText("取消全选");
		}
	}
}
