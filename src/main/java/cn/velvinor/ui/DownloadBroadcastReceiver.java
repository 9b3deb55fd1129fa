/*
 * Starts a shelf book download when a DOWNLOAD_BOOK broadcast arrives, passing the url, book id
 * and position from the intent extras to a new ShelfBookDownload bound to the host.
 */
package cn.velvinor.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class DownloadBroadcastReceiver extends BroadcastReceiver {

    final BookClickListener host;

    DownloadBroadcastReceiver(BookClickListener host) {
        this.host = host;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts with any other action are ignored.
        if (action.equals("android.intent.action.DOWNLOAD_BOOK")) {
            Bundle bundle = intent.getExtras();
            String url = bundle.getString("url");
            String bookId = bundle.getString("bookId");
            String position = bundle.getString("position");
            // A fresh ShelfBookDownload is created per broadcast, with position kept as a string.
            ShelfBookDownload download = new ShelfBookDownload(host, bookId, position);
            download.downloadBook(bookId, url);
        }
    }
}
