/*
 * Forwards a click on one grid cell to the owning ColumnGridAdapter, passing the flat item index
 * captured when the listener was made.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

class CellClickListener implements View.OnClickListener {

    final ColumnGridAdapter adapter;
    /**
     * Flat item index (row times columns plus column), fixed when the cell was bound.
     */
    private int position;

    public CellClickListener(ColumnGridAdapter adapter,int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View cellView) {
        adapter.dispatchItemClick(cellView, position);
    }
}
