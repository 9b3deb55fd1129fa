package cn.velvinor.ui.shelf;

import cn.velvinor.wifi.BookSender;

class WifiSendThread extends Thread{
    final ShelfJumpFragment fragment;

    WifiSendThread(ShelfJumpFragment fragment) {
	    this.fragment = fragment;
    }

    /**
     * Creates the sender on first use, then starts it on this thread.
     */
    public void run() {
        if(fragment.wifiSender == null) {
            fragment.wifiSender = new BookSender();
        }

        fragment.wifiSender.start(fragment.wifiSendCallback);
    }
}
