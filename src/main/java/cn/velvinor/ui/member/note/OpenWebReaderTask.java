/*
 * Runnable that shows ShareFragment in NoteDetailFragment's host activity, tagged with its class
 * name and given the stored arguments.
 */
package cn.velvinor.ui.member.note;

import android.os.Bundle;

import cn.velvinor.share.ShareFragment;

class OpenWebReaderTask implements Runnable {
    final NoteDetailFragment presenter;
    private final Bundle args;

    OpenWebReaderTask(NoteDetailFragment presenter, Bundle args) {
        this.presenter = presenter;
        this.args = args;
    }

    @Override
    public void run() {
        presenter.getHostActivity().showIydFragment(ShareFragment.class, ShareFragment.class.getName(), true, args);
    }
}
