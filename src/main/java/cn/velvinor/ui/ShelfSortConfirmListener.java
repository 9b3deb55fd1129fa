/*
 * Click handler that moves books into the tapped category. When the controller has a current book,
 * only that book moves; otherwise the selected books move. If nothing is selected, it shows a
 * toast and closes the popup. After a move it closes the popup, leaves shelf edit mode and
 * notifies the shelf.
 */
package cn.velvinor.ui;

import android.view.View;

import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.ui.shelf.ShelfUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class ShelfSortConfirmListener implements View.OnClickListener{
	final SortAdapter owner;
	private final cn.velvinor.ui.SortItem tagHolder;

	ShelfSortConfirmListener(SortAdapter sortAdapter,SortItem sortItem)
	{
		owner = sortAdapter;
        tagHolder=sortItem;
	}
	
		@Override
		public void onClick(View v) {
			String newTagName = tagHolder.tag;
			if(owner.sortPopupController.currentBook != null){
				owner.sortPopupController.moveBookToSort(newTagName, owner.sortPopupController.currentBook);
			}else{
				// An empty or null selection returns early, so edit mode and the shelf change
				// notice are left untouched.
				if(owner.sortPopupController.selectedBooks == null || owner.sortPopupController.selectedBooks.size() == 0){
					ToastUtil.createFromResource(R.string.str_shelf_sort_book_null, 1000).show();
					owner.sortPopupController.popupWindow.dismiss();
					return;
				}
				owner.sortPopupController.moveSelectedBooks(newTagName);
			}
			owner.sortPopupController.popupWindow.dismiss();
			ComBinedBookShelfView.instance.editMode = false;
            ShelfUtil.notifyShelfChanged(owner.sortPopupController.mContext, true);
		}
	}
