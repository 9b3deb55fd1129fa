/*
 * Has no action of its own; registering it makes the style panel clickable, so touches on the
 * panel stop there instead of reaching the root's dismiss listener.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

class LayoutStyleClickListener implements View.OnClickListener {
    final ReaderMenuFragment fragment;

    LayoutStyleClickListener(ReaderMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
    }
}
