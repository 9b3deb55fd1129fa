/*
 * Each row's listener is bound to that row's position and checkbox; on click it copies the
 * checkbox state into that list entry and switches the select-all button text.
 */
package cn.velvinor.ui.member;

import android.view.View;
import android.widget.CheckBox;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/** Edit-mode checkbox of a card row: marks the row's book checked and updates the select-all text. */
class ItemCheckListener implements View.OnClickListener {
    private final ShelfItemAdapter adapter;
    private final int position;
    private final CheckBox checkBox;

    ItemCheckListener(ShelfItemAdapter adapter, int position, CheckBox checkBox) {
        this.adapter = adapter;
        this.position = position;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        // The checkbox has already toggled when onClick runs, so isChecked returns the new state.
        adapter.list.get(position).checked = checkBox.isChecked();
        if (MemberShelfView.instance != null) {
            // When every row is checked the button offers cancel-all; otherwise it offers
            // check-all.
            MemberShelfView.instance.setSelectAllText(adapter.mContext.getText(adapter.allSelected()
                    ? R.string.str_common_cancel_all : R.string.str_shelf_check_all).toString());
        }
    }
}
