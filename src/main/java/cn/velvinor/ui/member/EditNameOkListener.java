/*
 * Confirms a rename from the long-press popup. An empty name only shows a tip and keeps the popup
 * in edit mode. Otherwise the display views come back, a sort key and letter group are worked out,
 * the name is saved through updateBookName, a shelf refresh broadcast is sent and the popup
 * closes.
 */
package cn.velvinor.ui.member;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.velvinor.bookcity.BookIdUtil;
import cn.velvinor.ui.ToastUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class EditNameOkListener implements View.OnClickListener {
  final BookPressMenu menu;

  EditNameOkListener(BookPressMenu menu) {
    this.menu = menu;
  }
  
  @Override
  public void onClick(View v) {
    String newName = menu.bookNameEdit.getEditableText().toString();
    if (TextUtils.isEmpty(newName)) {
      ToastUtil.createFromResource(R.string.str_shelf_no_bookname_tip, Toast.LENGTH_SHORT).show();
    } else {
      menu.bookNameOkButton.setVisibility(View.GONE);
      menu.bookNameView.setVisibility(View.VISIBLE);
      menu.bookNameModifyLayout.setVisibility(View.GONE);
      menu.bookInfoFrame.setVisibility(View.VISIBLE);
      menu.bookNameEditButton.setVisibility(View.VISIBLE);
      String initial = BookIdUtil.getSortKey(newName, 100);
      // The letter group falls back to #: a sort key starting with x gives X, while one starting
      // with a digit, or an empty key, gives #.
      String areaInfo = "#";
      String firstLetter = null;
      if (!initial.isEmpty()) {
        firstLetter = initial.substring(0, 1).toUpperCase();
      } else
        firstLetter = areaInfo;
      areaInfo = firstLetter.matches("[A-Z]") ? firstLetter.toUpperCase()
          : areaInfo;
      menu.updateBookName(newName, initial, areaInfo, menu.bookItem.bookId);
      MemberShelfUtils.sendRefreshBroadcast(menu.mContext, true);
      menu.bookNameView.setText(newName);
      menu.popupWindow.dismiss();
    }
  }
}
