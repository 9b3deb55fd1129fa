/*
 * Toggles a bookmark at the current reading position: it removes the bookmark when one exists and
 * adds one otherwise, shows a matching short toast, then redraws the bookmark icon.
 */
package cn.velvinor.iyd.menu;

import android.view.View;
import android.widget.Toast;

import cn.velvinor.ui.ToastUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class BookmarkClickListener implements View.OnClickListener {
    final ReaderBottomMenuFragment owner;

    BookmarkClickListener(ReaderBottomMenuFragment menuFragment) {
        owner = menuFragment;
    }

    @Override
    public void onClick(View v) {
        ToastUtil toast;
        if (owner.isBookmarked()) {
            owner.removeBookmark();
            toast = ToastUtil.createFromResource(R.string.str_reader_toast_deletesucc, Toast.LENGTH_SHORT);
        } else {
            owner.addBookmark();
            toast = ToastUtil.createFromResource(R.string.str_reader_toast_addsucc, Toast.LENGTH_SHORT);
        }
        toast.show();
        // Asks the store again, so the icon shows the state after the change.
        owner.refreshBookmarkButtons();
    }
}
