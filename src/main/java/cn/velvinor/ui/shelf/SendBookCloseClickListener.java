package cn.velvinor.ui.shelf;

import android.view.View;

/**
 * Bottom "close" of the send-book page: leaves the page.
 */
class SendBookCloseClickListener implements View.OnClickListener {
    final ShelfJumpFragment fragment;

    SendBookCloseClickListener(ShelfJumpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.closePage();
    }
}
