/*
 * Receives transfer events and forwards UI changes to the fragment's list by posting runnables to
 * the main looper. Database and file work runs directly on the calling thread.
 */
package cn.velvinor.ui.shelf;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.wifi.BookItem;
import cn.velvinor.wifi.TransferCallback;

class WifiSendListener implements TransferCallback {
    final ShelfJumpFragment fragment;

    WifiSendListener(ShelfJumpFragment shelfJumpFragment) {
        this.fragment = shelfJumpFragment;
    }

    @Override // cn.velvinor.wifi.TransferCallback
    public void onTransferStart(BookItem bookItem) {
        new Handler(Looper.getMainLooper()).post(new AddSentBookRunnable(this, bookItem));
    }

    @Override // cn.velvinor.wifi.TransferCallback
    public void onTransferProgress(BookItem bookItem) {
        new Handler(Looper.getMainLooper()).post(new UpdateSentBookRunnable(this, bookItem));
    }

    @Override // cn.velvinor.wifi.TransferCallback
    public void onDeleteRequested(String bookName) {
        new Handler(Looper.getMainLooper()).post(new RemoveSentBookRunnable(this, bookName));
        // Deletion runs right after posting, so it does not wait for the list update to run.
        this.fragment.deleteBook(bookName);
    }

    @Override // cn.velvinor.wifi.TransferCallback
    public void onTransferFinished(String bookName) {
        new Handler(Looper.getMainLooper()).post(new CompleteSentBookRunnable(this, bookName));
        // The name is taken as relative to AppConfig.bookDir, the same base deleteBook uses.
        String filePath = AppConfig.bookDir + bookName;
        this.fragment.addLocalBook(filePath);
    }

    @Override // cn.velvinor.wifi.TransferCallback
    public void onTransferAborted(String bookName) {
        new Handler(Looper.getMainLooper()).post(new RemoveBookTask(this, bookName));
        this.fragment.deleteBook(bookName);
    }

    @Override // cn.velvinor.wifi.TransferCallback
    public void start() {
        Log.e("wto", "wto=wifi传书已经启动");
        // stopWifiService checks this flag before stopping the sender.
        ReadingJoyApp.sysService.putBoolean("wifi_send_book", true);
    }

    @Override // cn.velvinor.wifi.TransferCallback
    public void stop() {
    }

    @Override // cn.velvinor.wifi.TransferCallback
    public void onUploadRequested() {
        new Handler(Looper.getMainLooper()).post(new ClearShelfTask(this));
    }

    @Override // cn.velvinor.wifi.TransferCallback
    public void onBookListRequested() {
        // This flag is set directly on the calling thread, with no post to the main looper.
        this.fragment.wifiSendStopped = true;
    }
}
