/*
 * Confirmation popup for deleting the selected notes; confirming deletes and then reloads the
 * fragment's list, while cancelling only shows a toast.
 */
package cn.velvinor.ui.member.note;

import android.content.Context;
import android.view.View;

import cn.velvinor.ui.CheckConfirmPopup;

class DeleteNoteDialog extends CheckConfirmPopup {

    final NoteFragment outerFragment;

    DeleteNoteDialog(NoteFragment outerFragment, Context context, View parent, String title, String message, boolean noHintVisible, boolean isChecked, String positiveText) {
        super(context, parent, title, message, noHintVisible, isChecked, positiveText);

        this.outerFragment = outerFragment;
    }

    @Override
    public void onConfirm(View v, boolean isChecked) {
        outerFragment.showToast("删除成功");
        // Deletion must run before reloadNotes, which rebuilds noteList and resets checkedStates
        // to all false, losing the selection.
        outerFragment.deleteSelectedNotes();
        outerFragment.reloadNotes();

    }

    @Override
    public void onCancel(View v, boolean isChecked) {
        outerFragment.showToast("取消删除");
    }

}
