/*
 * Runnable that opens ShareFragment through the host activity's showIydFragment, using the class
 * name as the tag and passing the Bundle given at construction.
 */
package cn.velvinor.webreader.ui;

import cn.velvinor.share.ShareFragment;
import android.os.Bundle;

class ShowFragmentTask implements Runnable {
    private final Bundle args;
    final NoteDetailFragment host;

    ShowFragmentTask(NoteDetailFragment noteDetailFragment, Bundle bundle) {
        this.host = noteDetailFragment;
        this.args = bundle;
    }

    @Override
    public void run() {
        this.host.getHostActivity().showIydFragment(ShareFragment.class, ShareFragment.class.getName(), true, this.args);
    }
}
