/*
 * Receives Kuaipan listing replies, keeps folders and book files, converts each entry to a
 * FileInfo and resends the result to DiskListLoader.resultHandler together with
 * DiskListLoader.filePath. Replies whose arg2 is not 200, or whose obj is null, are forwarded as
 * they are. loadKuaipanFiles sets both statics, so a second request made before the first reply
 * overwrites them.
 */
package cn.velvinor.disk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.fileimport.FileInfo;
import cn.velvinor.ui.softwaresetting.FileUtils;

import com.iyd.kuaipansdk.model.KuaipanFileInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Re-maps the Kuaipan file entries of a listing to {@link FileInfo} and
 * forwards them to the handler registered via
 * {@link DiskListLoader#resultHandler}.
 */
class ListResultHandler extends Handler {
    @Override
    public void handleMessage(final Message msg) {
        // A fresh Message is needed because the Looper recycles the incoming one once
        // handleMessage returns, and it cannot be sent again.
        final Message result = new Message();
        if (msg.arg2 == 200 && msg.obj != null) {
            List<KuaipanFileInfo> rawFiles = (List<KuaipanFileInfo>) msg
                    .getData()
                    .getSerializable("fileinfoList");
            // If the bundle lacks the list, the method returns and resultHandler receives nothing.
            if (rawFiles == null) return;
            int length = rawFiles.size();
            List<FileInfo> files = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                KuaipanFileInfo rawFile = rawFiles.get(i);
                if (!rawFile.isDirectory && !DiskFileUtils.isBookFile(rawFile.filePath)) {
                    continue;
                }
                FileInfo fileInfo = new FileInfo();
                fileInfo.extension = rawFile.md5;
                fileInfo.fileName = rawFile.fileName;
                fileInfo.filePath = rawFile.filePath;
                // modifyTime is parsed by DiskFileUtils.parseTimestamp, and md5 becomes the
                // extension key that isBookAdded checks.
                fileInfo.lastModified = DiskFileUtils.parseTimestamp(rawFile.modifyTime);
                fileInfo.fileSize = FileUtils.formatFileSize(Long.valueOf(rawFile.size));
                fileInfo.selected = rawFile.isDirectory;
                fileInfo.checked = DiskFileUtils.isBookAdded(
                        ReadingJoyApp.appInstance,
                        fileInfo.extension
                );
                files.add(fileInfo);
            }
            final Bundle bundle = new Bundle();
            bundle.putSerializable("fileinfoList", (Serializable) files);
            bundle.putString("filepath", DiskListLoader.filePath);
            // copyFrom keeps the reply's what, arg1, arg2 and obj; setData then replaces its
            // bundle with the converted list.
            result.copyFrom(msg);
            result.setData(bundle);
            // resultHandler must already be set; loadKuaipanFiles sets it before it makes the request.
            DiskListLoader.resultHandler.sendMessage(result);
            return;
        }
        result.copyFrom(msg);
        DiskListLoader.resultHandler.sendMessage(result);
    }
}
