/*
 * Records a row checkbox change into the fragment's checkedStates at the position captured at bind
 * time, then recomputes allSelected and switches the select-all label between its select and
 * cancel-select texts.
 */
package cn.velvinor.ui.member.note;

import android.widget.CompoundButton;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    private final int position;
    final NoteAdapter outerAdapter;

    CheckedChangeListener(NoteAdapter outerAdapter, int pos) {
        this.outerAdapter = outerAdapter;
        position = pos;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        outerAdapter.outerFragment.checkedStates[position] = isChecked;
        // allSelected ends true only if every slot is true: the first false slot sets it false and
        // stops, e.g. [true, false, true] stops at index 1. An empty array leaves it unchanged.
        for (int i = 0; i < outerAdapter.outerFragment.checkedStates.length; i++) {
            if (outerAdapter.outerFragment.checkedStates[i] == false) {
                outerAdapter.outerFragment.allSelected = false;
                break;
            } else {
                outerAdapter.outerFragment.allSelected = true;
            }
        }
        if (!outerAdapter.outerFragment.allSelected) {
            outerAdapter.outerFragment.selectAllView.setText("全选");
        } else {
            outerAdapter.outerFragment.selectAllView.setText("取消全选");
        }
    }

}
