/*
 * Handles a tap on the new-folder row: it reveals the name editor, fills the editor's hint with
 * the next free default name from updateDefaultSortName, and hides the new-folder row itself.
 */
package cn.velvinor.ui;

import android.view.View;

class SortAddClickListener implements View.OnClickListener {
	final SortPopupController sortPopupController;

	SortAddClickListener(SortPopupController sortPopupController) {
		this.sortPopupController = sortPopupController;
	}

	@Override
	public void onClick(View v) {
		sortPopupController.editSortNameLayout.setVisibility(View.VISIBLE);
		sortPopupController.updateDefaultSortName();
		sortPopupController.newSortLayout.setVisibility(View.GONE);
	}
}
