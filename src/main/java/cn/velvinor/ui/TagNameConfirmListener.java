/*
 * Confirm handler for renaming a category from an edit box. The trimmed input is checked first
 * against reserved names and then against existing categories, and each failure shows a toast and
 * keeps the popup open. Otherwise it notifies the shelf, renames the SortItem's tag to the input
 * and closes the popup.
 */
package cn.velvinor.ui;

import android.view.View;
import android.widget.EditText;

import cn.velvinor.ui.shelf.ShelfUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class TagNameConfirmListener implements View.OnClickListener{
	final SortAdapter owner;
	private final EditText ed;
	private final SortItem tagHolder;
	TagNameConfirmListener(SortAdapter sortAdapter,EditText ed,SortItem sortItem) {
		owner = sortAdapter;
		this.ed=ed;
		tagHolder=sortItem;
	}

		@Override
		public void onClick(View v) {
			String inputStr = ed.getText().toString().trim();
			if (owner.sortPopupController.isReservedSortName(inputStr)) {
				ToastUtil.createFromResource(R.string.str_shelf_tag_ill, 1000).show();
			} else if (owner.sortPopupController.isSortExists(inputStr)) {
				ToastUtil.createFromResource(R.string.str_shelf_tag_exit, 1000).show();
			} else {
                ShelfUtil.notifyShelfChanged(owner.sortPopupController.mContext, true);
				owner.sortPopupController.modifyClassify(tagHolder.tag, inputStr);
				owner.sortPopupController.popupWindow.dismiss();
			}
		}
	}
