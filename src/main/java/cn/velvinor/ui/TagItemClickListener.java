/*
 * Row click handler for ShelfSortPopup that turns the clicked label into its real tag name and
 * saves it as the current shelf tag. It then leaves edit mode, shows a wait dialog, refreshes the
 * shelf, tells the picker listener if one is set, and closes the popup.
 */
package cn.velvinor.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.user.UserManager;

class  TagItemClickListener implements AdapterView.OnItemClickListener{
	final ShelfSortPopup owner;

	TagItemClickListener(ShelfSortPopup shelfSortPopup){
		owner = shelfSortPopup;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		String showTagName = (String)owner.tagList.get(position);
		// Looks up by label, so a label missing from tagNameMap yields a null tag name.
		String tagName = owner.tagNameMap.get(showTagName);
		UserManager.setShelfTag(tagName);
		owner.shelfView.showWaitDialog();
		BookShelfView.instance.editMode = false;
		owner.shelfView.refreshShelf(true);
		if (owner.tagSelectedListener != null) {
			owner.tagSelectedListener.onPick(tagName);
		}

		owner.popupWindow.dismiss();
		
	}
}
