/*
 * Retry path out of the sending screen. It stops the Wi-Fi service, then either closes the page or
 * reloads the shelf.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.user.UserManager;

class SyncRetryClickListener implements View.OnClickListener{
    final ShelfJumpFragment fragment;

    SyncRetryClickListener(ShelfJumpFragment fragment) {
	    this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.stopWifiService();
        // The page closes when nothing needs refreshing or the user has no imported books.
        // Otherwise the flag is cleared and the shelf is reloaded.
        if(!fragment.needRefresh || (new BookDataHelper()).countImportedBooks(ReadingJoyApp.appInstance, UserManager.getUSER()) == 0) {
            fragment.closePage();
            return;
        }

        fragment.needRefresh = false;
        fragment.loadShelfContent();
    }
}
