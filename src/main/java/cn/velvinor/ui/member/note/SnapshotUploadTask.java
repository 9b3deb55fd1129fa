package cn.velvinor.ui.member.note;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.dulmgr.DulTaskManager;

import java.util.Map;

/**
 * Queues a DulTaskManager task of type 12. The result goes to a ResponseUploadCallback built from
 * tag, filePath and extra.
 */
class SnapshotUploadTask implements Runnable {
    final NoteDetailFragment presenter;


    private final Map dataMap;
    private final String dataKey;
    private final Map extraMap;
    private final String tag;
    private final String filePath;
    private final String extra;

    SnapshotUploadTask(NoteDetailFragment presenter, Map dataMap, String dataKey, Map extraMap, String tag, String filePath, String activity) {
        this.presenter = presenter;

        this.dataMap = dataMap;
        this.dataKey = dataKey;
        this.extraMap = extraMap;
        this.tag = tag;
        this.filePath = filePath;
        // The constructor's activity argument is kept as extra and passed unchanged to the
        // callback.
        this.extra = activity;
    }

    @Override
    public void run() {
        // Uses the application instance as the manager's context, not the fragment's activity.
        DulTaskManager dulTaskManager = DulTaskManager.getInstance(ReadingJoyApp.appInstance);
        dulTaskManager.addTaskLegacy(12, dataMap, dataKey, extraMap, new ResponseUploadCallback(this, tag, filePath, extra));
    }
}
