/*
 * Click listener that does nothing. It is set on the style area so touches there are consumed by
 * it and do not fall through to the root view's dismiss handler.
 */
package cn.velvinor.webreader.menu;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final ReadingStyleFragment fragment;

    EmptyClickListener(ReadingStyleFragment readingStyleFragment) {
        this.fragment = readingStyleFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
    }
}
