package cn.velvinor.ui.member.note;

import android.os.Bundle;

import cn.velvinor.webreader.ui.ShareFragment;

/**
 * Wraps opening ShareFragment with the stored arguments so it can be run later as a Runnable.
 */
class OpenWebReaderTask implements Runnable {
    final NoteDetailFragment presenter;
    private final Bundle args;

    OpenWebReaderTask(NoteDetailFragment presenter, Bundle args) {
        this.presenter = presenter;
        this.args = args;
    }

    @Override
    public void run() {
        presenter.fragmentHelper.showIydFragment(ShareFragment.class, ShareFragment.class.getName(), true, args);
    }
}
