package cn.velvinor.ui.member;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import cn.velvinor.ui.DismissListener;

/**
 * Hides the soft keyboard when the popup closes.
 */
class InputMethodHider implements DismissListener {
  final BookPressMenu menu;

  InputMethodHider(BookPressMenu menu) {
    this.menu = menu;
  }
  
  @Override
  public void onDismiss() {
    InputMethodManager imm3 = (InputMethodManager) menu.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
    imm3.hideSoftInputFromWindow(menu.popupWindow.getContentView().getWindowToken(), 2);
  }
}
