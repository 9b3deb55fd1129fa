/*
 * Marks the reader as closed in UserManager, then finishes the host activity, when the reader
 * menu's back button is tapped.
 */
package cn.velvinor.webreader.menu;

import android.view.View;

import cn.velvinor.user.UserManager;

class BackClickListener implements View.OnClickListener {
    final ReaderMenuFragment menuFragment;

    BackClickListener(ReaderMenuFragment menuFragment) {
        this.menuFragment = menuFragment;
    }

    public void onClick(View v) {
        UserManager.setReaderOpened(false);
        menuFragment.getHostActivity().finish();
    }
}
