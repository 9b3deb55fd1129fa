package cn.velvinor.webreader.ui;

import android.view.View;

/**
 * Forwards every click to notePageUp(); the clicked view is not consulted.
 */
class PreviousPageClickListener implements View.OnClickListener {

    final WebReaderActivity activity;

    PreviousPageClickListener(WebReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
         activity.readerView.notePageUp();
    }
}
