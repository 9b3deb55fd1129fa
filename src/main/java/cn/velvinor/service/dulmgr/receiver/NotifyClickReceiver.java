/*
 * Opens the file of a finished download when its notification is tapped. The task_id extra is
 * looked up through TaskDao, and a viewer activity starts only for a download task (type 10) whose
 * file still exists at savePath + fileName.
 */
package cn.velvinor.service.dulmgr.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

import cn.velvinor.service.dulmgr.activity.DulMgrActivity;
import cn.velvinor.service.dulmgr.database.TaskDao;
import cn.velvinor.service.dulmgr.task.DownloadTask;

/** A tap on a finished transfer's notification (extra task_id): opens the downloaded file. */
public class NotifyClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DownloadTask task = TaskDao.getInstance(context).getTaskById(intent.getStringExtra("task_id"));
        // Unknown ids and upload tasks (type 11) end here with no effect.
        if (task == null || task.getTaskType() != 10) return;
        File file = new File(task.getDownloadSavePath() + task.getFileName());
        // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an activity.
        if (file.exists()) context.startActivity(DulMgrActivity.viewIntent(file).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
