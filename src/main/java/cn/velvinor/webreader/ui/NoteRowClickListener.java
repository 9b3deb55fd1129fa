package cn.velvinor.webreader.ui;

import android.view.View;
import android.widget.CheckBox;

/** In manage mode a tap on a row ticks or unticks its box. */
class NoteRowClickListener implements View.OnClickListener {
	private final NoteListAdapter adapter;
	private final CheckBox box;
	private final int position;

	NoteRowClickListener(NoteListAdapter adapter, CheckBox box, int position) {
		this.adapter = adapter;
		this.box = box;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		box.setChecked(!box.isChecked());
	}
}
