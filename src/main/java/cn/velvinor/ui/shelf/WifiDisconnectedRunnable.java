/*
 * Posted to the main looper by WifiStateReceiver when Wi-Fi drops. It redraws the fragment's
 * upload view.
 */
package cn.velvinor.ui.shelf;

class WifiDisconnectedRunnable implements Runnable{
    final WifiStateReceiver receiver;

    WifiDisconnectedRunnable(WifiStateReceiver receiver) {
	this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.fragment.showNetUploadView();
    }
}
