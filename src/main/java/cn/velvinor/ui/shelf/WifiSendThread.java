/*
 * Background thread that creates the fragment's TransferServer on first use and starts it with the
 * fragment's send callback. Later runs reuse the same server.
 */
package cn.velvinor.ui.shelf;

import cn.velvinor.wifi.TransferServer;

class WifiSendThread extends Thread{
    final ShelfJumpFragment fragment;

    WifiSendThread(ShelfJumpFragment fragment) {
	    this.fragment = fragment;
    }

    public void run() {
        if(fragment.wifiSender == null) {
            fragment.wifiSender = new TransferServer();
        }

        fragment.wifiSender.start(fragment.wifiSendCallback);
    }
}
