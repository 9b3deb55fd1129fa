/*
 * Closes the reader menu when a finger lifts while the fragment tagged "fragment_web_reader_menu"
 * is present. It consumes every touch so none reaches the views underneath.
 */
package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

class MenuTouchDismissListener implements View.OnTouchListener {
    final ReaderMenuFragment menu;

    MenuTouchDismissListener(ReaderMenuFragment menu) {
        this.menu = menu;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && menu.activity.isFragmentExist("fragment_web_reader_menu")) {
            menu.closePage();
        }
        return true;
    }
}
