/*
 * On a long press, clears the editing flag on the rows, sets it on the pressed tag row and
 * refreshes the list.
 */
package cn.velvinor.ui.member;

import android.view.View;
import android.widget.AdapterView;

class SortItemLongClickListener implements AdapterView.OnItemLongClickListener

{
	final ShelfSortPopup popup;
	
	SortItemLongClickListener(ShelfSortPopup shelfSortPopup)
	{
		this.popup = shelfSortPopup;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) 
	{
		// Header count is subtracted to index tags; checking id -1 first keeps header and footer
		// rows from indexing it, and the "未分类" row is never made editable.
		if(popup.tags == null || id == -1 || position - popup.listView.getHeaderViewsCount() >= popup.tags.size()
				|| popup.tags.get(position - popup.listView.getHeaderViewsCount()).tag == null || "未分类".contentEquals(popup.tags.get(position - popup.listView.getHeaderViewsCount()).tag))
			return false;

		for (int i = 0; i < popup.tags.size(); i++) 
			popup.tagAdapter.setItemEditing(i, false);	

		popup.tagAdapter.setItemEditing(position - popup.listView.getHeaderViewsCount(), true);
		popup.tagAdapter.notifyDataSetChanged();

		return false;
	}

}
