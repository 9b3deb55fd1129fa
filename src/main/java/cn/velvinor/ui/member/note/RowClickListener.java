package cn.velvinor.ui.member.note;

import android.view.View;
import android.widget.CheckBox;

/** In manage mode a tap anywhere on a note row toggles its checkbox (CheckedChangeListener stores it). */
class RowClickListener implements View.OnClickListener {
    final NoteAdapter adapter;
    private final CheckBox checkBox;
    private final int position;

    RowClickListener(NoteAdapter adapter, CheckBox checkBox, int position) {
        this.adapter = adapter;
        this.checkBox = checkBox;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        checkBox.setChecked(!checkBox.isChecked());
    }
}
