/*
 * Holds the arguments for one upload and, when run, hands them to the shared DulTaskManager; the
 * three paths are kept only to build the callback.
 */
package cn.velvinor.ui.member.note;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.dulmgr.DulTaskManager;

import java.util.Map;

/**
 * Queues a DulTaskManager task of type 12. The result goes to a ResponseUploadCallback built from
 * the zip, HTML and image paths.
 */
class SnapshotUploadTask implements Runnable {
    /**
     * Package-visible, and this task is passed to ResponseUploadCallback, which gives that
     * callback a path to the fragment.
     */
    final NoteDetailFragment presenter;


    private final Map dataMap;
    private final String dataKey;
    private final Map extraMap;
    private final String zipPath;
    private final String htmlPath;
    private final String imagePath;

    SnapshotUploadTask(NoteDetailFragment presenter, Map dataMap, String dataKey, Map extraMap, String zipPath, String htmlPath, String imagePath) {
        this.presenter = presenter;

        this.dataMap = dataMap;
        this.dataKey = dataKey;
        this.extraMap = extraMap;
        this.zipPath = zipPath;
        this.htmlPath = htmlPath;
        this.imagePath = imagePath;
    }

    @Override
    public void run() {
        // The manager is obtained from the application instance rather than from the fragment's
        // activity.
        DulTaskManager dulTaskManager = DulTaskManager.getInstance(ReadingJoyApp.appInstance);
        dulTaskManager.addTaskLegacy(12, dataMap, dataKey, extraMap, new ResponseUploadCallback(this, zipPath, htmlPath, imagePath));
    }
}
