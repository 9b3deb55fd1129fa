/*
 * Turns NoteDetailFragment message codes into calls on it: 1 starts picture generation, 2 reports
 * sharePicUrl ready, 0 reports failure, and 3 scrolls noteWebView by arg1 pixels.
 */
package cn.velvinor.ui.member.note;

import android.os.Handler;
import android.os.Message;

class PresenterHandler extends Handler {
    final NoteDetailFragment presenter;

    PresenterHandler(NoteDetailFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                presenter.startPicGeneration();
                break;
            case 2:
                // sharePicUrl is read when the message is handled, not when it was sent.
                presenter.onPicReady(presenter.sharePicUrl);
                break;
            case 0:
                presenter.onPicFailed();
                break;
            case 3:
                presenter.noteWebView.scrollBy(0, msg.arg1);
                break;
        }
    }
}
