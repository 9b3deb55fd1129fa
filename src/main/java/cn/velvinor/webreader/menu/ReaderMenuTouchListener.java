/*
 * On any touch action that reaches it, this closes the background menu page and pops the back
 * stack if a fragment manager is attached. It consumes every event.
 */
package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

class ReaderMenuTouchListener implements View.OnTouchListener {
    final ReaderBgMenuFragment menu;

    ReaderMenuTouchListener(ReaderBgMenuFragment readerBgMenuFragment) {
        menu = readerBgMenuFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        menu.closePage();
        if (menu.getFragmentManager() != null) {
            menu.getFragmentManager().popBackStack();
        }
        return true;
    }
}
