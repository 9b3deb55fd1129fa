package cn.velvinor.webreader.ui;

import android.view.View;

/**
 * Forwards every click to performActionThree(); the clicked view is not consulted.
 */
class ReaderTertiaryClickListener implements View.OnClickListener {

    final WebReaderActivity activity;

    ReaderTertiaryClickListener(WebReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
       activity.readerView.performActionThree();
    }
}
