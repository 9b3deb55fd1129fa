package cn.velvinor.webreader.ui;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.dulmgr.DulTaskManager;

import java.util.Map;

/**
 * Queues background task type 12 with the given params, url and headers. bookId, filePath and
 * bookName only pass through to the callback so the files can be removed afterwards.
 */
class UploadNoteTask implements Runnable {
    private final String bookId;
    private final String bookName;
    private final String filePath;
    private final Map headerProps;
    final NoteDetailFragment host;
    private final Map params;
    private final String url;

    UploadNoteTask(NoteDetailFragment noteDetailFragment, Map map, String str, Map map2, String str2, String str3, String str4) {
        this.host = noteDetailFragment;
        this.params = map;
        this.url = str;
        this.headerProps = map2;
        this.bookId = str2;
        this.filePath = str3;
        this.bookName = str4;
    }

    @Override
    public void run() {
        DulTaskManager.getInstance(ReadingJoyApp.appInstance).addBackgroundTaskLegacy(12, this.params, this.url, this.headerProps, new UploadResultCallback(this, this.bookId, this.filePath, this.bookName));
    }
}
