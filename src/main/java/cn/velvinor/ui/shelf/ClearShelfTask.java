/*
 * Runnable that shows the fragment's upload view and sets needRefresh, so a later sync or retry
 * click reloads the shelf.
 */
package cn.velvinor.ui.shelf;

class ClearShelfTask implements Runnable{
    final WifiSendListener listener;

    ClearShelfTask(WifiSendListener listener) {
	    this.listener = listener;
    }

    @Override
    public void run() {
        ShelfJumpFragment fragment = listener.fragment;
        fragment.showNetUploadView();
        listener.fragment.needRefresh = true;
    }
}
