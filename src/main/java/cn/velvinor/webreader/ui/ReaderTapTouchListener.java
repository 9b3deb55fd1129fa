/*
 * Acts on finger-lift events only while the cover button is showing: a tap inside the middle third
 * of the reader's width opens the menu, and any other tap slides the cover button out and hides
 * it.
 */
package cn.velvinor.webreader.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class ReaderTapTouchListener implements View.OnTouchListener {

    final WebReaderActivity activity;

    ReaderTapTouchListener(WebReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (activity.coverButton.getVisibility() == View.VISIBLE) {
                // 点击屏幕中间三分之一区域时显示菜单，否则隐藏
                if (event.getX() > activity.readerView.getWidth()
                        / 3
                        && event.getX() < activity.readerView.getWidth()
                        / 3 * 2) {
                    // With a width of 900, x strictly between 300 and 600 lands here; the bounds
                    // use integer division, so a width of 10 gives 3 and 6.
                    activity.showMenu();
                } else {
                    activity.coverButton
                            .startAnimation(AnimationUtils.loadAnimation(activity,
                                    R.anim.slide_left_out));
                    activity.coverButton.setVisibility(View.GONE);
                }
            }
        }

        // Every event is reported as consumed, which keeps ACTION_DOWN handled so that the
        // matching ACTION_UP is delivered here.
        return true;
    }
}
