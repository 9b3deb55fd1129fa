/*
 * Consumes every touch that reaches the fragment's root view by returning true, so touches that no
 * child view takes stop there.
 */
package cn.velvinor.ui.member.note;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumer implements View.OnTouchListener {

    final NoteFragment outerFragment;

    TouchConsumer(NoteFragment outerFragment) {

        this.outerFragment = outerFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        return true;
    }

}
