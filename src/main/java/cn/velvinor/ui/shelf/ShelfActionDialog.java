/*
 * Confirmation popup with a check option: confirming leaves edit mode on the given shelf view and
 * deletes its selected books, and cancelling does nothing.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.view.View;

import cn.velvinor.ui.CheckConfirmPopup;

class ShelfActionDialog extends CheckConfirmPopup {
            final ComBinedBookShelfView shelfView;

            ShelfActionDialog(ComBinedBookShelfView shelfView, Context context, View anchor,
                                    String title, String message, boolean firstOption,
                                    boolean secondOption, String checkText) {
                        super(context, anchor, title, message, firstOption, secondOption, checkText);
                        this.shelfView = shelfView;
            }

            @Override
            public void onCancel(View view, boolean checked) {
            }

            @Override
            public void onConfirm(View view, boolean checked) {
                        shelfView.editMode = false;
                        // Edit mode is cleared first, and the checkbox state is passed to the
                        // remover along with the selection.
                        shelfView.bookRemover.deleteBooksWithProgress(shelfView.selectedBooks, checked);
            }
}
