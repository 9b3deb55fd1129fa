/*
 * Lists one remote folder on a worker thread and reports back to a Handler;
 * DiskListLoader.loadBaiduFiles builds the client with the stored access token and starts this
 * runnable. Each of the three outcomes sends one Message. An arg2 of 200 with a Bundle holding
 * fileinfoList and filepath means success, and an arg2 of -1 with no data means failure.
 */
package cn.velvinor.disk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.fileimport.DiskFileNameUtils;
import cn.velvinor.fileimport.FileInfo;
import cn.velvinor.service.util.Md5Utils;
import cn.velvinor.ui.softwaresetting.FileUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Background {@link Runnable} that performs a Baidu directory listing
 * for the given path and posts the result to the completion handler.
 */
class BaiduPathListRunnable implements Runnable {
    private final com.baidu.b.g client;
    private final Handler handler;
    private final String path;

    BaiduPathListRunnable(final com.baidu.b.g client, final String path, final Handler handler) {
        this.client = client;
        this.path = path;
        this.handler = handler;
    }

    @Override
    public void run() {
        final Message result = new Message();
        final Bundle bundle = new Bundle();
        final com.baidu.b.e fileList = this.client.C(
                this.path,
                "name",
                "asc"
        );
        // A missing result or a missing list counts as failure: what is 0, arg2 is -1 and no
        // Bundle is attached.
        if (fileList == null || fileList.list == null) {
            result.what = 0;
            result.arg2 = -1;
            this.handler.sendMessage(result);
            return;
        }
        // A null biX or an error code of 0 is success; any other code falls to the else branch and
        // reports arg2 -1.
        if (fileList.biX == null || fileList.biX.errorCode == 0) {
            List<FileInfo> fileInfoList = new ArrayList<>();
            for (int i = 0; i < fileList.list.size(); i++) {
                com.baidu.b.d file = fileList.list.get(i);
                // Entries whose biU is true are kept, and the rest are kept only if isBookFile
                // accepts rC. For example, three entries (one with biU true, one book file and one
                // other file) yield two FileInfo objects, in listing order.
                if (!file.biU && !DiskFileUtils.isBookFile(file.rC)) {
                    continue;
                }
                FileInfo fileInfo = new FileInfo();
                // The MD5 of the remote path goes into extension, and isBookAdded looks up that
                // same key to set checked.
                fileInfo.extension = Md5Utils.getMD5String(file.rC);
                fileInfo.fileName = DiskFileNameUtils.getFileName(file.rC);
                fileInfo.filePath = file.rC;
                fileInfo.lastModified = file.mTime;
                fileInfo.fileSize = FileUtils.formatFileSize(file.size);
                fileInfo.selected = file.biU;
                fileInfo.checked = DiskFileUtils.isBookAdded(
                        ReadingJoyApp.appInstance,
                        fileInfo.extension
                );
                fileInfoList.add(fileInfo);
            }
            // what is 0 on every path here, while SinaListThread uses 1.
            result.what = 0;
            result.arg2 = 200;
            bundle.putSerializable("fileinfoList", (Serializable) fileInfoList);
            bundle.putString("filepath", this.path);
            result.setData(bundle);
            this.handler.sendMessage(result);
        } else {
            result.what = 0;
            result.arg2 = -1;
            this.handler.sendMessage(result);
        }
    }
}
