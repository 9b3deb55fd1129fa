/*
 * Posted to the main looper by WifiStateReceiver when Wi-Fi connects. It redraws the fragment's
 * upload view.
 */
package cn.velvinor.ui.shelf;

class WifiConnectedRunnable implements Runnable{
    final WifiStateReceiver receiver;

    WifiConnectedRunnable(WifiStateReceiver receiver) {
	this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.fragment.showNetUploadView();
    }
}
