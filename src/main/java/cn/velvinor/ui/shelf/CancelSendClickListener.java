/*
 * Turns off Wi-Fi sending and goes back to the normal shelf. If the shared "wifi_send_book" flag
 * is set, it stops the fragment's sender and clears the flag. It then swaps the sending views for
 * the close layout and reloads the shelf.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.app.ReadingJoyApp;

class CancelSendClickListener implements View.OnClickListener {
    final ShelfJumpFragment fragment;

    CancelSendClickListener(ShelfJumpFragment fragment) {
		this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The persisted flag marks an active send, so the sender is stopped only when it is
        // running. The flag is cleared so WifiStateReceiver sees sending as off.
        if (ReadingJoyApp.sysService.getBoolean("wifi_send_book", false)){
            fragment.wifiSender.stop();
            fragment.wifiSendStopped = false;
            ReadingJoyApp.sysService.putBoolean("wifi_send_book", false);
        }
        fragment.wifiSendingLayout.setVisibility(View.GONE);
        fragment.wifiBottomLayout.setVisibility(View.GONE);
        fragment.closeLayout.setVisibility(View.VISIBLE);
        fragment.needRefresh = false;
        fragment.loadShelfContent();
    }
}
