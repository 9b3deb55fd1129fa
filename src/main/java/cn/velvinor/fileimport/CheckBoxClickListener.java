/*
 * Click handler made for each bound row. It flips the Boolean at its captured position in the
 * adapter's checkedMap, redraws the list and passes the new checked count to the adapter's
 * onSelectionChanged hook.
 */
package cn.velvinor.fileimport;

import android.view.View;

class CheckBoxClickListener implements View.OnClickListener {
    final FileListAdapter owner;

    private int position;

    public CheckBoxClickListener(FileListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (owner.checkedMap != null) {
            owner.checkedMap.put(position, !owner.checkedMap.get(position));
            owner.refresh();
            owner.onSelectionChanged(owner.getCheckedCount());
        }
    }
}
