/*
 * Puts the long-press popup into rename mode: it hides the name line, edit button and info frame,
 * shows the edit row and OK button, and prefills the field with the current name.
 */
package cn.velvinor.ui.member;

import android.view.View;

class EditNameClickListener implements View.OnClickListener {
  final BookPressMenu menu;

  EditNameClickListener(BookPressMenu menu) {
    this.menu = menu;
  }
  
  @Override
  public void onClick(View view) {
      menu.bookNameEditButton.setVisibility(View.GONE);
      menu.bookNameView.setVisibility(View.GONE);
      menu.bookNameModifyLayout.setVisibility(View.VISIBLE);
      menu.bookInfoFrame.setVisibility(View.GONE);
      menu.bookNameEdit.setText(menu.bookNameView.getText());
      menu.bookNameOkButton.setVisibility(View.VISIBLE);
  }
}
