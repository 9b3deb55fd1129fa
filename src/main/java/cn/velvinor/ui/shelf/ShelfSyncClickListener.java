/*
 * Leaves the Wi-Fi sending screen. The Wi-Fi service is always stopped first. The shelf is
 * reloaded only when new content is expected; otherwise the page closes.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.user.UserManager;

class ShelfSyncClickListener implements View.OnClickListener{
    final ShelfJumpFragment fragment;

    ShelfSyncClickListener(ShelfJumpFragment fragment) {
	    this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.stopWifiService();
        // The page closes when needRefresh is false or when the current user has no imported
        // books. Example: needRefresh true with three imported books goes on to the reload.
        if(!fragment.needRefresh || (new BookDataHelper()).countImportedBooks(ReadingJoyApp.appInstance, UserManager.getUSER()) == 0) {
            fragment.closePage();
            return;
        }

        fragment.needRefresh = false;
        fragment.wifiSendingLayout.setVisibility(View.GONE);
        fragment.wifiBottomLayout.setVisibility(View.GONE);
        fragment.closeLayout.setVisibility(View.VISIBLE);
        fragment.loadShelfContent();
    }
}
