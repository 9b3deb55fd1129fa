/*
 * Confirms the new-folder name typed in the popup footer. It validates the name, creates the
 * folder through the controller, then reloads the folder list into both sortItems and the adapter
 * and notifies the shelf. A rejected name returns early with a toast and leaves the editor open.
 */
package cn.velvinor.ui;

import android.text.TextUtils;
import android.view.View;

import cn.velvinor.ui.shelf.ShelfUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class SortConfirmClickListener implements View.OnClickListener {
	final SortPopupController sortPopupController;

	SortConfirmClickListener(SortPopupController sortPopupController) {
		this.sortPopupController = sortPopupController;
	}

	@Override
	public void onClick(View v) {
		String editSortName = sortPopupController.sortNameEditText.getText()
				.toString().trim();
		// An empty field falls back to the hint, which holds a default such as 新建分类3; once
		// SortNameTouchListener has cleared the hint, this yields an empty string.
		if (TextUtils.isEmpty(editSortName)) {
			editSortName = (String) sortPopupController.sortNameEditText
					.getHint();
		}

		// The field is cleared before validation, so a rejected name has to be typed again.
		sortPopupController.sortNameEditText.setText(null);

		// This check also rejects null and empty names.
		if (sortPopupController.isReservedSortName(editSortName)) {
			ToastUtil.createFromResource(R.string.str_shelf_tag_ill,
					1000).show();
			return;
		}
		if (sortPopupController.isSortExists(editSortName)) {
			ToastUtil.createFromResource(R.string.str_shelf_tag_exit,
					1000).show();
			return;
		}

		sortPopupController.editSortNameLayout.setVisibility(View.GONE);
		sortPopupController.hideSoftInput();

		sortPopupController.newSortLayout.setVisibility(View.VISIBLE);

		if (editSortName != null && !editSortName.equals("")) {
			if (sortPopupController.addSort(editSortName)) {
				ToastUtil.createFromResource(R.string.str_shelf_sort_success,
						1000).show();

				sortPopupController.sortItems = sortPopupController
						.loadSortItems();
				sortPopupController.sortAdapter
						.updateItems(sortPopupController.sortItems);
				ShelfUtil.notifyShelfChanged(sortPopupController.mContext,
						true);
			} else {
				ToastUtil.createFromResource(R.string.str_shelf_sort_fail,
						1000).show();
			}
		} else {
			ToastUtil.createFromResource(R.string.str_shelf_sort_name_null,
					1000).show();
		}
	}
}
