package cn.velvinor.webreader.ui;

import android.view.View;

/**
 * Forwards every click to notePageDown(); the clicked view is not consulted.
 */
class NextPageClickListener implements View.OnClickListener {

    final WebReaderActivity activity;

    NextPageClickListener(WebReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
       activity.readerView.notePageDown();
    }
}
