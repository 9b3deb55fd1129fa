package cn.velvinor.ui.member.note;

import android.view.View;
import android.widget.CheckBox;

/** In manage mode a tap anywhere on a note row toggles its checkbox (CheckedChangeListener stores it). */
class RowClickListener implements View.OnClickListener {
    private final CheckBox checkBox;

    /** Only the checkbox is kept: the toggle needs neither the adapter nor the row position. */
    RowClickListener(NoteAdapter adapter, CheckBox checkBox, int position) {
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        checkBox.setChecked(!checkBox.isChecked());
    }
}
