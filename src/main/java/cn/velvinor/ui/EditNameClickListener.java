/*
 * Switches the action popup into rename mode: it hides the name, info block and edit button, shows
 * the edit row seeded with the current name, and disables the action grid meanwhile.
 */
package cn.velvinor.ui;

import android.view.View;

class EditNameClickListener implements View.OnClickListener {
    final BookActionPopup popup;

    EditNameClickListener(BookActionPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        popup.editNameButton.setVisibility(View.GONE);
        popup.bookNameView.setVisibility(View.GONE);

        popup.bookNameModifyLayout.setVisibility(View.VISIBLE);
        popup.bookInfoLayout.setVisibility(View.GONE);

        popup.bookNameEdit.setText(popup.bookNameView.getText());
        popup.editOkButton.setVisibility(View.VISIBLE);
        popup.actionGrid.setEnabled(false);
    }
}
