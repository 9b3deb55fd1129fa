/*
 * Forwards each click to the activity's showEndorseForCurrent(), ignoring which view was clicked.
 */
package cn.velvinor.webreader.ui;

import android.view.View;

class CommentClickListener implements View.OnClickListener {

    final WebReaderActivity activity;

    CommentClickListener(WebReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showEndorseForCurrent();
    }
}
