package cn.velvinor.service.dulmgr.callback;

import cn.velvinor.service.dulmgr.task.DownloadTask;

/** Follows one download/upload task of DulTaskManager. */
public interface DownloadCallback {
    /** The task was queued (and again when it starts). */
    void onTaskAdded(DownloadTask task);

    /** State or progress changed: 129/133 running, 130/134 done, 132 paused, 56/63 failed. */
    void onTaskChanged(DownloadTask task);

    /** Asked while the task runs; true stops it. */
    boolean isCancelled(DownloadTask task);
}
