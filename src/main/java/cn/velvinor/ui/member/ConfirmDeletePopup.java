/*
 * Runs the bulk delete once the user confirms: DeleteClickListener fills MemberShelfView.items
 * first, and onConfirm passes those items with the checkbox state to shelfHelper.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;

import cn.velvinor.ui.CheckConfirmPopup;

/** Confirms deleting the books in MemberShelfView.items; the checkbox asks to delete the files too. */
class ConfirmDeletePopup extends CheckConfirmPopup {
    private final MemberShelfView view;

    ConfirmDeletePopup(MemberShelfView view, Context context, View anchor, String title, String message,
            boolean checkBoxVisible, boolean checkBoxChecked, String checkBoxText) {
        super(context, anchor, title, message, checkBoxVisible, checkBoxChecked, checkBoxText);
        this.view = view;
    }

    @Override
    public void onConfirm(View anchorView, boolean checked) {
        view.shelfHelper.deleteBooks(view.items, checked);
        // Edit mode ends before the reload, so refreshShelf(true) shows the shelf in normal mode.
        view.setEditMode(false);
        view.refreshShelf(true);
    }

    /**
     * Cancelling changes nothing; items is kept but refilled on the next delete click.
     */
    @Override
    public void onCancel(View anchorView, boolean checked) {
    }
}
