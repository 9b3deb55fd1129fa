/*
 * Dismiss listener that setupPopupWindow attaches to the long-press popup; on dismiss it hides the
 * soft keyboard, using the window token of the popup's content view, in case the rename field
 * opened it.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import cn.velvinor.ui.DismissListener;

class InputMethodHider implements DismissListener {
  final BookPressMenu menu;

  InputMethodHider(BookPressMenu menu) {
    this.menu = menu;
  }
  
  @Override
  public void onDismiss() {
    InputMethodManager imm = (InputMethodManager) menu.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(menu.popupWindow.getContentView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
  }
}
