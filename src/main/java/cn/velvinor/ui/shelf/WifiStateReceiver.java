/*
 * Tracks Wi-Fi changes for the sending screen. It uses the shared "wifi_send_book" flag so that
 * each connect and each drop is acted on once. On connect it sets the flag. On a drop it stops the
 * fragment's sender and clears the flag. Each of these changes posts an upload-view redraw to the
 * main thread.
 */
package cn.velvinor.ui.shelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import cn.velvinor.app.ReadingJoyApp;

class WifiStateReceiver extends BroadcastReceiver{
    final ShelfJumpFragment fragment;

    WifiStateReceiver(ShelfJumpFragment fragment) {
	    this.fragment = fragment;
    }

    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            // "connectivity" is the connectivity system service, and network type 1 is
            // ConnectivityManager.TYPE_WIFI.
            NetworkInfo wifiInfo = ((ConnectivityManager)context.getSystemService("connectivity")).getNetworkInfo(1);
            if(wifiInfo.isConnected()) {
                // The flag check means only the first connect broadcast in a row sets the flag and
                // posts a redraw.
                if(!ReadingJoyApp.sysService.getBoolean("wifi_send_book", false)) {
                    ReadingJoyApp.sysService.putBoolean("wifi_send_book", true);
                    (new Handler(Looper.getMainLooper())).post(new WifiConnectedRunnable(this));
                }
            } else if(ReadingJoyApp.sysService.getBoolean("wifi_send_book", false)) {
                // This branch runs only if sending was flagged as active. It stops the sender
                // before clearing the flag, as CancelSendClickListener also does.
                fragment.wifiSender.stop();
                fragment.wifiSendStopped = false;
                ReadingJoyApp.sysService.putBoolean("wifi_send_book", false);
                (new Handler(Looper.getMainLooper())).post(new WifiDisconnectedRunnable(this));
            }
        }

    }
}
