package cn.velvinor.webreader.ui;

import android.view.View;

/**
 * Forwards every click to performActionOne(); the clicked view is not consulted.
 */
class ReaderActionClickListener implements View.OnClickListener {

    final WebReaderActivity activity;

    ReaderActionClickListener(WebReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.readerView.performActionOne();
    }
}
