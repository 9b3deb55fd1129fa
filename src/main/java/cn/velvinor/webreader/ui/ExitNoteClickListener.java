package cn.velvinor.webreader.ui;

import android.view.View;

/**
 * Forwards every click to exitNoteMode(); the clicked view is not consulted.
 */
class ExitNoteClickListener implements View.OnClickListener {

    final WebReaderActivity activity;

    ExitNoteClickListener(WebReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.readerView.exitNoteMode();
    }
}
