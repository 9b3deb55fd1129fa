/*
 * Clears the reader-opened flag in UserManager and finishes the host activity, which leaves the
 * reader from the menu's back button.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.user.UserManager;

class ExitClickListener implements View.OnClickListener {
    final ReaderBottomMenuFragment owner;

    ExitClickListener(ReaderBottomMenuFragment menuFragment) {
        owner = menuFragment;
    }

    @Override
    public void onClick(View v) {
        UserManager.setReaderOpened(false);
        owner.getHostActivity().finish();
    }
}
