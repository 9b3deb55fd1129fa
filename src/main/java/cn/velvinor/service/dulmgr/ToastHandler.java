/*
 * Turns status codes posted to DulTaskManager's internal Handler into feedback for the user. Plain
 * codes such as 52, 58 or 66 show a short toast with a string from StringUtils.getStr. Codes 323
 * to 326 carry a DownloadTask in obj and update, complete, cancel or show that task's notification
 * through the manager's DownloadNotifier. The handler reads the manager's context and dispatcher
 * fields directly, so it relies on a manager whose constructor has set both.
 */
package cn.velvinor.service.dulmgr;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.service.dulmgr.task.DownloadTask;
import cn.velvinor.service.dulmgr.util.StringUtils;

/**
 * Keeps a strong reference to the manager. The HandlerLeak warning is suppressed on the manager
 * class.
 */
class ToastHandler extends Handler {
    final DulTaskManager manager;

    /**
     * super() binds to the calling thread's Looper, so messages are handled on that thread.
     */
    ToastHandler(DulTaskManager dulMgr) {
        super();
        manager = dulMgr;
    }

    @Override
    public void handleMessage(Message msg) {

        // Toasts use the application context. Unlisted codes, including 4351 and 67, reach default
        // and do nothing.
        switch (msg.what) {
            case 63:
                Toast.makeText(manager.context.getApplicationContext(), StringUtils.getStr(1032), Toast.LENGTH_SHORT).show();
                break;
            case 64:
                Toast.makeText(manager.context.getApplicationContext(), StringUtils.getStr(1035), Toast.LENGTH_SHORT).show();
                break;
            case 65:
                Toast.makeText(manager.context.getApplicationContext(), StringUtils.getStr(1038), Toast.LENGTH_SHORT).show();
                break;
            case 66:
                Toast.makeText(manager.context.getApplicationContext(), StringUtils.getStr(1041), Toast.LENGTH_SHORT).show();
                break;
            case 68:
                Toast.makeText(manager.context.getApplicationContext(), StringUtils.getStr(1043), Toast.LENGTH_SHORT).show();
                break;
            case 50:
                Toast.makeText(manager.context.getApplicationContext(), StringUtils.getStr(999), Toast.LENGTH_SHORT).show();
                break;
            case 51:
                Toast.makeText(manager.context.getApplicationContext(), StringUtils.getStr(1000), Toast.LENGTH_SHORT).show();
                break;
            case 52:
                Toast.makeText(manager.context.getApplicationContext(), StringUtils.getStr(1001), Toast.LENGTH_SHORT).show();
                break;
            case 54:
                Toast.makeText(manager.context.getApplicationContext(), StringUtils.getStr(1002), Toast.LENGTH_SHORT).show();
                break;
            case 55:
                Toast.makeText(manager.context.getApplicationContext(), StringUtils.getStr(1003), Toast.LENGTH_SHORT).show();
                break;
            case 56:
                Toast.makeText(manager.context.getApplicationContext(), StringUtils.getStr(1004), Toast.LENGTH_SHORT).show();
                break;
            case 57:
                Toast.makeText(manager.context.getApplicationContext(), StringUtils.getStr(1005), Toast.LENGTH_SHORT).show();
                break;
            case 53:
                Toast.makeText(manager.context.getApplicationContext(), StringUtils.getStr(1007), Toast.LENGTH_SHORT).show();
                break;
            case 58:
                Toast.makeText(manager.context.getApplicationContext(), StringUtils.getStr(1021), Toast.LENGTH_SHORT).show();
                break;
            case 320:
                Toast.makeText(manager.context.getApplicationContext(), StringUtils.getStr(1022), Toast.LENGTH_SHORT).show();
                break;
            case 60:
                Toast.makeText(manager.context.getApplicationContext(), StringUtils.getStr(1023), Toast.LENGTH_SHORT).show();
                break;
            case 61:
                Toast.makeText(manager.context.getApplicationContext(), StringUtils.getStr(1024), Toast.LENGTH_SHORT).show();
                break;
            case 59:
                Toast.makeText(manager.context.getApplicationContext(), StringUtils.getStr(1025), Toast.LENGTH_SHORT).show();
                break;
            case 62:
                Toast.makeText(manager.context.getApplicationContext(), StringUtils.getStr(1026), Toast.LENGTH_SHORT).show();
                break;
            case 323:
                // Each task-carrying code falls back to the same toast string as code 56 when obj
                // is null.
                DownloadTask progressTask = (DownloadTask) msg.obj;
                if (null == progressTask) {
                    Toast.makeText(manager.context.getApplicationContext(), StringUtils.getStr(1004), Toast.LENGTH_SHORT).show();
                    break;
                }
                // Code 323 refreshes progress, 325 shows completion and 326 cancels by task ID.
                manager.dispatcher.updateProgress(progressTask);
                break;
            case 325:
                DownloadTask succTask = (DownloadTask) msg.obj;
                if (null == succTask) {
                    Toast.makeText(manager.context.getApplicationContext(), StringUtils.getStr(1004), Toast.LENGTH_SHORT).show();
                    break;
                }
                manager.dispatcher.showComplete(succTask);
                break;
            case 326:
                DownloadTask stopTask = (DownloadTask) msg.obj;
                if (null == stopTask) {
                    Toast.makeText(manager.context.getApplicationContext(), StringUtils.getStr(1004), Toast.LENGTH_SHORT).show();
                    break;
                }
                manager.dispatcher.cancel(stopTask.getTaskId());
                break;
            case 324:
                DownloadTask task = (DownloadTask) msg.obj;
                if (null == task) {
                    Toast.makeText(manager.context.getApplicationContext(), StringUtils.getStr(1004), Toast.LENGTH_SHORT).show();
                    break;
                }
                // Code 324 skips showNotification when the notifier's task map already holds this
                // task ID, so repeated 324 messages don't show the task twice.
                if ((null != manager.dispatcher.getTaskMap()) && (!manager.dispatcher.getTaskMap().isEmpty()) && (null != manager.dispatcher.getTaskMap().get(task.getTaskId()))) {
                    break;
                }
                manager.dispatcher.showNotification(task);
                break;
            default:
                break;
        }

    }
}
