package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.user.UserManager;

/**
 * Clears the in-reader flag before finishing the host activity.
 */
class ExitClickListener implements View.OnClickListener {
    final ReaderMenuFragment2 owner;

    ExitClickListener(ReaderMenuFragment2 menuFragment2) {
        owner = menuFragment2;
    }

    @Override
    public void onClick(View v) {
        UserManager.setReaderOpened(false);
        owner.getHostActivity().finish();
    }
}
