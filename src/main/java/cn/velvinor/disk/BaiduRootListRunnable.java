/*
 * Lists /apps/Readingjoy with the fragment's client on the calling thread, maps the entries to
 * FileInfo objects and posts BaiduListResultRunnable to the fragment's handler to show them. A
 * null result, error code 110, error code 6 or any other non-zero code each ends in a toast
 * instead.
 */
package cn.velvinor.disk;

import cn.velvinor.app.AppConfig;
import cn.velvinor.fileimport.DiskFileNameUtils;
import cn.velvinor.fileimport.FileInfo;
import cn.velvinor.service.util.Md5Utils;
import cn.velvinor.ui.softwaresetting.FileUtils;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Runnable that queries the Baidu file list from a worker thread,
 * builds a {@link List}&lt;{@link FileInfo}&gt;, and posts it back
 * via a {@link BaiduListResultRunnable}.
 */
class BaiduRootListRunnable implements Runnable {
    final DiskListFragment fragment;

    BaiduRootListRunnable(DiskListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The token comes from fragment.accessToken, which BaiduAuthListener sets before it loads
        // files; it is applied again on every run.
        this.fragment.baiduClient.setAccessToken(this.fragment.accessToken);
        com.baidu.b.e fileList = this.fragment.baiduClient.C(
                "/apps/Readingjoy",
                "name",
                "asc"
        );
        if (fileList == null) {
            this.fragment.showToast(R.string.str_disk_obtain_book_error);
            return;
        }
        // Codes are checked in this order: 110, then 6, then success. Each error returns right
        // after its toast, so nothing is posted.
        if (fileList.biX != null && fileList.biX.errorCode == 110) {
            this.fragment.showToast(R.string.str_disk_authorizeinfo_error);
            return;
        }
        if (fileList.biX != null && fileList.biX.errorCode == 6) {
            this.fragment.showToast(R.string.str_disk_authorize_error);
            return;
        }
        if (fileList.biX == null || fileList.biX.errorCode == 0) {
            List<FileInfo> fileInfoList = new ArrayList<>();
            for (int i = 0; i < fileList.list.size(); i++) {
                com.baidu.b.d file = fileList.list.get(i);
                // This is the same filter as BaiduPathListRunnable: entries with biU true stay,
                // and the others stay only if isBookFile accepts rC.
                if (!file.biU && !DiskFileUtils.isBookFile(file.rC)) {
                    continue;
                }
                FileInfo fileInfo = new FileInfo();
                fileInfo.extension = Md5Utils.getMD5String(file.rC);
                fileInfo.fileName = DiskFileNameUtils.getFileName(file.rC);
                fileInfo.filePath = file.rC;
                fileInfo.lastModified = file.mTime;
                fileInfo.fileSize = FileUtils.formatFileSize(file.size);
                fileInfo.selected = file.biU;
                // Unlike the path runnable, the imported-book check uses the host activity as its
                // context.
                fileInfo.checked = DiskFileUtils.isBookAdded(
                        this.fragment.getHostActivity(),
                        fileInfo.extension
                );
                fileInfoList.add(fileInfo);
            }
            // Posting moves the Bundle building, openFileList and the dialog dismissal onto the
            // handler's thread.
            this.fragment.handler.post(new BaiduListResultRunnable(this, fileInfoList));
            return;
        }
        this.fragment.showToast(R.string.str_disk_obtain_book_error);
    }
}
