/*
 * Worker thread started by DiskListLoader.loadSinaFiles. It opens a session, lists the given path,
 * appends folders and book files to the caller's list as FileInfo objects and sends one Message to
 * the handler. what is 1 in both cases; arg2 is 200 with a Bundle of fileinfoList and filepath, or
 * -1 with no data when a com.e.b.a.c is caught.
 */
package cn.velvinor.disk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.fileimport.FileInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Background {@link Thread} that lists a remote directory and posts the
 * result to the completion handler.
 */
class SinaListThread extends Thread {
    private final List files;
    private final Handler handler;
    private final String path;

    SinaListThread(final String path, final List<FileInfo> files, final Handler handler) {
        super();
        this.path = path;
        this.files = files;
        this.handler = handler;
    }

    @Override
    public void run() {
        final Message result = new Message();
        final Bundle bundle = new Bundle();
        try {
            final com.e.b.c.n authSession = new com.e.b.c.n(
                    "YOUR_APP_KEY",
                    "YOUR_APP_SECRET"
            );
            final com.e.a.a_2 diskClient = com.e.a.a_2.a(
                    ReadingJoyApp.appInstance,
                    authSession,
                    com.e.b.c.q.APP_FOLDER
            );
            List<com.e.b.f> dirListing =
                    new com.e.b.e<>(diskClient).a(this.path, null, true, false).byM;
            // A null listing still counts as success and sends the list as it was passed in, which
            // loadSinaFiles makes empty.
            if (dirListing != null) {
                for (com.e.b.f item : dirListing) {
                    if (!item.biU && !DiskFileUtils.isBookFile(item.rC)) {
                        continue;
                    }
                    FileInfo fileInfo = new FileInfo();
                    // Unlike the Baidu paths, md5 and size are copied as given, and the date is
                    // parsed by DiskFileUtils.parseDate.
                    fileInfo.extension = item.md5;
                    fileInfo.fileName = item.ID();
                    fileInfo.filePath = item.rC;
                    fileInfo.lastModified = DiskFileUtils.parseDate(item.byD);
                    fileInfo.fileSize = item.size;
                    fileInfo.selected = item.biU;
                    fileInfo.checked = DiskFileUtils.isBookAdded(
                            ReadingJoyApp.appInstance,
                            fileInfo.extension
                    );
                    this.files.add(fileInfo);
                }
            }
            result.what = 1;
            result.arg2 = 200;
            // The cast relies on the caller passing a serializable list; loadSinaFiles passes an
            // ArrayList.
            bundle.putSerializable("fileinfoList", (Serializable) this.files);
            bundle.putString("filepath", this.path);
            result.setData(bundle);
        } catch (com.e.b.a.c e) {
            e.printStackTrace();
            result.what = 1;
            result.arg2 = -1;
        }
        this.handler.sendMessage(result);
    }
}
