package cn.velvinor.webreader.ui;

import android.view.View;
import android.widget.CheckBox;

/** In manage mode a tap on a row ticks or unticks its box. */
class NoteRowClickListener implements View.OnClickListener {
	private final CheckBox box;

	NoteRowClickListener(NoteListAdapter adapter, CheckBox box, int position) {
		this.box = box;
	}

	@Override
	public void onClick(View v) {
		box.setChecked(!box.isChecked());
	}
}
