/*
 * Runnable that shows the short download-error toast and then notifies the host's shelf with flag
 * true; DownloadStatusListener hands it to the host's main-thread runner when a download fails.
 */
package cn.velvinor.ui;

import android.widget.Toast;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import cn.velvinor.ui.shelf.ShelfUtil;

class DownloadErrorTask implements Runnable {

    final DownloadStatusListener owner;

    DownloadErrorTask(DownloadStatusListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ToastUtil.createFromResource(R.string.str_common_download_error,
                Toast.LENGTH_SHORT).show();

        ShelfUtil.notifyShelfChanged(owner.host.mContext, true);
    }
}
