package cn.velvinor.app;

import android.content.Intent;

/**
 * Told about the download broadcasts ("action.cn.iyd.swsw.book.download") of one book; kept in
 * {@link IydBaseActivity#mDownloadHashMap} under the book id.
 */
public interface DownloadCallback {
    void onDownloadStatus(Intent intent);
}
