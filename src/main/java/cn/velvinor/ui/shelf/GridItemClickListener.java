package cn.velvinor.ui.shelf;

import android.view.View;
import android.widget.AdapterView;

/**
 * Row tap of the home shelf in grid mode. Each row holds three cells that take their own taps
 * (GridCellClickListener), so a tap on the row itself selects nothing; this replaces the list
 * mode's row listener, whose positions would not match the grid's rows.
 */
class GridItemClickListener implements AdapterView.OnItemClickListener {
	final NewShelf shelf;

	GridItemClickListener(NewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
