/*
 * Confirm dialog for deleting the fragment's selected books. The checkbox state goes to the delete
 * call, and cancel does nothing.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.view.View;

import cn.velvinor.ui.CheckConfirmPopup;

class ShelfPopupWindow extends CheckConfirmPopup {
    final ShelfJumpFragment fragment;

    ShelfPopupWindow(ShelfJumpFragment fragment, Context context, View parent, String title, String content, boolean showCheckBox, boolean checked, String checkText) {
        super(context, parent, title, content, showCheckBox, checked, checkText);
        this.fragment = fragment;
    }

    @Override
    public void onConfirm(View view, boolean checked) {
        // Deletes the list built earlier in selectedBooks, with progress shown. The checkbox value
        // is passed through as the second argument.
        fragment.bookShelfMenu.deleteBooksWithProgress(fragment.selectedBooks, checked);
    }

    @Override
    public void onCancel(View view, boolean checked) {
    }
}
