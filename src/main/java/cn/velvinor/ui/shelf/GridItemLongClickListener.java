package cn.velvinor.ui.shelf;

import android.view.View;
import android.widget.AdapterView;

/**
 * Row long press of the home shelf in grid mode: not consumed, the cells take their own long
 * presses (GridCellLongClickListener); this replaces the list mode's row listener.
 */
class GridItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final NewShelf shelf;

	GridItemLongClickListener(NewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}
}
