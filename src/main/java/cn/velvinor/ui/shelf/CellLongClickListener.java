/*
 * Forwards a long press on a grid cell to ColumnGridAdapter with the captured item index; the
 * returned boolean tells Android whether the press was consumed.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

class CellLongClickListener implements View.OnLongClickListener {

    final ColumnGridAdapter adapter;
    private int position;

    public CellLongClickListener(ColumnGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View cellView) {
        return adapter.dispatchItemLongClick(cellView, position);
    }
}
