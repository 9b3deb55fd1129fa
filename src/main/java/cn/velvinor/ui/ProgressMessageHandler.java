package cn.velvinor.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that passes the file name carried in the message to the host with progress 100.
 */
class ProgressMessageHandler extends Handler {

    final BookClickListener host;

    ProgressMessageHandler(BookClickListener host) {
        this.host = host;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 999) {
            String name = (String) msg.obj;
            host.updateDownloadProgress(name, 100, false);
        }
    }
}
