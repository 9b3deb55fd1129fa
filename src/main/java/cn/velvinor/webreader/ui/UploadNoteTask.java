package cn.velvinor.webreader.ui;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.dulmgr.DulTaskManager;

import java.util.Map;

/**
 * Queues background task type 12 with the given params, url and headers. zipPath, htmlPath and
 * picFolderPath only pass through to the callback so the files can be removed afterwards.
 */
class UploadNoteTask implements Runnable {
    private final String zipPath;
    private final String picFolderPath;
    private final String htmlPath;
    private final Map headerProps;
    final NoteDetailFragment host;
    private final Map params;
    private final String url;

    UploadNoteTask(NoteDetailFragment noteDetailFragment, Map params, String url, Map headerProps, String zipPath, String htmlPath, String picFolderPath) {
        this.host = noteDetailFragment;
        this.params = params;
        this.url = url;
        this.headerProps = headerProps;
        this.zipPath = zipPath;
        this.htmlPath = htmlPath;
        this.picFolderPath = picFolderPath;
    }

    @Override
    public void run() {
        DulTaskManager.getInstance(ReadingJoyApp.appInstance).addBackgroundTaskLegacy(12, this.params, this.url, this.headerProps, new UploadResultCallback(this, this.zipPath, this.htmlPath, this.picFolderPath));
    }
}
