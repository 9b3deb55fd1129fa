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

    UploadNoteTask(NoteDetailFragment noteDetailFragment, Map params, String url, Map headerProps, String bookId, String filePath, String bookName) {
        this.host = noteDetailFragment;
        this.params = params;
        this.url = url;
        this.headerProps = headerProps;
        this.bookId = bookId;
        this.filePath = filePath;
        this.bookName = bookName;
    }

    @Override
    public void run() {
        DulTaskManager.getInstance(ReadingJoyApp.appInstance).addBackgroundTaskLegacy(12, this.params, this.url, this.headerProps, new UploadResultCallback(this, this.bookId, this.filePath, this.bookName));
    }
}
