/*
 * Coordinates download and upload tasks. Public entry points check their input, build or reuse a
 * DownloadTask, put it in DulMgrService's running-task map, and then start DulMgrService with the
 * task ID while holding DulMgrService.lock. Download requests are matched by URL against running
 * tasks and TaskDao records, so a URL already in progress is not started twice. Upload requests
 * always build a new task from a local file. Status codes appear as toasts through ToastHandler
 * unless the request is a background one, and they are also forwarded to any Handler set on the
 * task. Callbacks are kept in a static map keyed by task ID and are removed when the task is
 * deleted.
 */
package cn.velvinor.service.dulmgr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.velvinor.service.dulmgr.activity.DownloadNotifier;
import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.database.TaskDao;
import cn.velvinor.service.dulmgr.service.DulMgrService;
import cn.velvinor.service.dulmgr.task.DownloadTask;
import cn.velvinor.service.dulmgr.util.DulLogger;
import cn.velvinor.service.dulmgr.util.PathUtils;
import cn.velvinor.service.updatemgr.utils.SystemUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.NameValuePair;

/**
 * Process-wide singleton. The first getInstance call fixes the context, and construction rewrites
 * the states of stored tasks before any request is served.
 */
@SuppressLint("HandlerLeak")
/**
 * 下载/上传任务管理器
 */
public class DulTaskManager {
    /** 上下文 */
    Context context;
    /** 实例 */
    private static DulTaskManager instance = null;
    /** 任务数据库访问接口 */
    private TaskDao dao;

    /**
     * Built with Handler's no-argument constructor during construction, so it binds to the Looper
     * of the thread that first calls getInstance. That thread must have a Looper, or construction
     * throws.
     */
    private Handler mHandler = new ToastHandler(this);

    /** 控制通知栏中的任务显示 */
    DownloadNotifier dispatcher;

    /** 任务回调容器(key 任务ID，Value：任务回调) */
    private static Map<String, DownloadCallback> callbacks;

    /**
     * 
     * 私有构造，初始化数据库访问、通知栏控制并重置任务状态
     * 
     * @param context
     */
    private DulTaskManager(Context context) {
        // Package-private so that ToastHandler can read it to show toasts.
        this.context = context;
        dao = TaskDao.getInstance(context);
        dispatcher = DownloadNotifier.getInstance(context);

        // The static map is replaced here. Because getInstance constructs only once while instance
        // is set, this happens once per process.
        callbacks = new HashMap<String, DownloadCallback>();
        // Runs after dao is assigned, because init reads every stored task through it.
        this.init();
    }

    /**
     * Once an instance exists, it is returned and the context argument is ignored.
     */
    public static DulTaskManager getInstance(Context context) {
        if (null == instance) {
            instance = new DulTaskManager(context);
        }
        return instance;
    }

    public void enqueueWithParams(int displayInList, int size, Map<String, String> filePathMap, String url,
            List<NameValuePair> parameters, String notifyPrompt, DownloadCallback downloadCallback) {
        // Flattens the name/value list into a map, then submits it as a background upload with no
        // Handler.
        Map<String, String> stringMap = PathUtils.toParamMap(parameters);

        this.submitFileTask(true, displayInList, filePathMap, stringMap, url, notifyPrompt, downloadCallback, size, null);
    }

    /**
     * 
     * 只是为了处理 handler 通信
     * 
     * @param msgType
     * @param task
     */
    public void sendTaskMessage(int msgType, DownloadTask task) {
        // The message is sent only when both the task and its Handler are non-null. The failure
        // paths pass a null task, so their calls send nothing.
        Message msg = Message.obtain();
        msg.what = msgType;

        if (null != task) {
            msg.obj = task;
            if (null != task.getHandler()) {
                task.getHandler().sendMessage(msg);
            }
        }
    }

    public void addUrlTask(int displayInList, String url, String filePath, String fileName, String name, String notifyPrompt, DownloadCallback callback, Handler handler) {
        addOrResumeTask(false, displayInList, url, filePath, fileName, name, notifyPrompt, callback, handler);
    }

    /**
     * Legacy foreground upload with the display value fixed at 21 and no prompt.
     */
    @Deprecated
    public void addTaskLegacy(int size, Map<String, String> filePathMap, String url, Map<String, String> parameters, DownloadCallback downloadCallback) {
        this.submitFileTask(false, 21, filePathMap, parameters, url, null, downloadCallback, size, null);
    }

    @Deprecated
    public void addUrlTaskLegacy(String url, String filePath, DownloadCallback callback) {
        // Legacy foreground URL download with the display value fixed at 21, default save path and
        // URL-derived name.
        addOrResumeTask(false, 21, url, filePath, null, null, null, callback, null);
    }

    public void notifyTaskStatus(boolean isBG, int type, DownloadTask task) {
        Message taskMsg = Message.obtain();
        taskMsg.what = type;
        // Foreground requests get a toast through mHandler. A copy is sent because a Message that
        // is already queued cannot be sent again, and taskMsg itself may still go to the task's
        // Handler below.
        if (!isBG) {
            mHandler.sendMessage(Message.obtain(taskMsg));
        }
        // The task's Handler receives a rewritten code: 56 for type 10 (set by createTask) and 63
        // for type 11 (set by createFileTask), with the task as obj. Other types keep the original
        // code. Example: notifyTaskStatus(false, 66, t) with t of type 10 toasts code 66, but t's
        // Handler gets 56.
        if (null != task && null != task.getHandler()) {
            if (task.getTaskType() == 10) {
                taskMsg.what = 56;
            } else if (task.getTaskType() == 11) {
                taskMsg.what = 63;
            }
            taskMsg.obj = task;
            task.getHandler().sendMessage(taskMsg);
        }
    }

    @Deprecated
    public void addBackgroundTaskLegacy(int size, Map<String, String> filePathMap, String url, Map<String, String> parameters, DownloadCallback downloadCallback) {
        // Legacy background upload with the display value fixed at 21.
        this.submitFileTask(true, 21, filePathMap, parameters, url, null, downloadCallback, size, null);
    }

    @Deprecated
    public void addBackgroundUrlTaskLegacy(String url, String filePath, DownloadCallback callback) {
        // Legacy background URL download with the display value fixed at 21.
        addOrResumeTask(true, 21, url, filePath, null, null, null, callback, null);
    }

    /**
     * 将消息交给内部 handler 处理
     */
    public void dispatchMessage(Message msg) {
        // Posts to the same Handler that shows the toasts. For codes 323 to 326, ToastHandler
        // expects a DownloadTask in obj.
        mHandler.sendMessage(msg);
    }

    /**
     * 
     * 暂停下载
     * 
     * @param id
     * @return
     */
    public boolean pauseTask(String id) {
        // Only tasks in DulMgrService's running map can be paused, and this method only sets the
        // paused flag. A true result means the flag was set, not that the transfer has stopped.
        if (!SystemUtil.judgeString(id)) {
            return false;
        }
        DownloadTask task = null;
        if (!DulMgrService.getRunningTasks().isEmpty()) {
            task = DulMgrService.getRunningTasks().get(id);
        }
        if (null != task) {
            task.setPaused(true);
            return true;
        }
        return false;
    }

    public boolean deleteTask(String id) {
        if (TextUtils.isEmpty(id) || this.dao == null) {
            DulLogger.e("delete", id);
            return false;
        }

        // The running map takes priority. The DAO is searched when the ID is not running or the
        // map is empty.
        DownloadTask task = null;
        boolean check = false;
        if (null != DulMgrService.getRunningTasks() && DulMgrService.getRunningTasks().size() > 0) {
            task = DulMgrService.getRunningTasks().get(id);

            if (null == task) {
                task = this.dao.getTaskById(id);
            }
        } else {
            task = this.dao.getTaskById(id);
        }

        if (null != task) {

            // The notification is cancelled for any task that is found, including tasks of other
            // types that then return false.
            if (null != this.dispatcher) {
                this.dispatcher.cancel(id);
            }

            switch (task.getTaskType()) {
                case 10:
                    // A type-10 task in state 130 is deleted through its file name, which also
                    // removes the saved file. In any other state the task is dropped from the
                    // service and only its database row is deleted.
                    if (130 == task.getTaskState()) {
                        check = removeTaskAndFile(task.getFileName());
                    } else {
                        DulMgrService.removeDownloadTask(task.getTaskId());
                        check = this.dao.deleteTask(id);
                    }
                    if (null != callbacks && callbacks.size() > 0) {
                        callbacks.remove(id);
                    }
                    return check;
                case 11:
                    // Type 11 is removed from the service only. No DAO row is touched, and the
                    // result is always true.
                    DulMgrService.removeUploadTask(task.getTaskId());
                    if (null != callbacks && callbacks.size() > 0) {
                        callbacks.remove(id);
                    }
                    return true;
                default:
                    break;
            }

        }
        return false;
    }

    /**
     * 获取当前任务的callback
     * 
     * @param key
     * @return
     */
    public DownloadCallback getCallback(String key) {
        // Returns null when the map is empty or has no entry for the key.
        DownloadCallback callback = null;

        if (null != callbacks && callbacks.size() > 0) {
            callback = callbacks.get(key);
        }
        return callback;
    }

    /**
     * 
     * 处理文件名后启动任务服务
     * 
     * @param isBackground
     * @param filePath
     * @param dulTask
     */
    private void prepareAndLaunch(boolean isBackground, String filePath, DownloadTask dulTask) {
        // A null task only reports code 56. The sendTaskMessage call with null sends nothing.
        if (null == dulTask) {
            notifyTaskStatus(isBackground, 56, dulTask);
            sendTaskMessage(56, null);
            return;
        }

        // The second argument is the file name requested by the caller of addOrResumeTask. It is
        // resolved here so the task holds its final name before the service is started.
        resolveFileName(isBackground, filePath, dulTask);
        // A stored row in state 130 is deleted before the start, but the task object stays in the
        // running map.
        if ((null != dulTask) && (130 == dulTask.getTaskState())) {
            dao.deleteTask(dulTask.getTaskId());
        }

        // The start request is made while holding the same lock the service class exposes. The
        // intent carries only the ID and the background flag; addOrResumeTask puts the task in the
        // running map before calling this method.
        DulMgrService.lock.lock();
        try {
            Intent downloadIntent = new Intent(context, DulMgrService.class);
            downloadIntent.putExtra("isBG", isBackground);
            downloadIntent.putExtra("task_id", dulTask.getTaskId());
            context.startService(downloadIntent);

        } finally {
            DulMgrService.lock.unlock();
        }
    }

    /**
     * 
     * 对文件重命名
     * 
     * @param newFileName
     * @param dulTask
     */
    private void resolveFileName(boolean isBackground, String newFileName, DownloadTask dulTask) {
        if (null == dulTask) {
            notifyTaskStatus(isBackground, 56, dulTask);
            return;
        }
        String fullName = dulTask.getDownloadSavePath() + dulTask.getFileName();

        if (!TextUtils.isEmpty(fullName)) {
            File downloadFile = new File(fullName);
            String candidateName = dulTask.getFileName();

            // 未指定文件名时，追加序号避免与已存在的文件重名
            if (TextUtils.isEmpty(newFileName)) {
                // Numbering always starts again from the original name. If "a.apk" and "a(1).apk"
                // both exist, the candidates are "a(1).apk" and then "a(2).apk". A name without a
                // dot, such as "readme", becomes "readme(1)". If the file does not exist, the loop
                // is skipped and the name is kept.
                int copyNumber = 1;
                while (downloadFile.exists()) {
                    if (dulTask.getFileName().lastIndexOf(".") != -1) {
                        candidateName = dulTask.getFileName().substring(0, dulTask.getFileName().lastIndexOf(".")) + "(" + copyNumber + ")"
                                + dulTask.getFileName().substring(dulTask.getFileName().lastIndexOf("."));
                    } else {
                        candidateName = dulTask.getFileName() + "(" + copyNumber + ")";
                    }

                    downloadFile = new File(dulTask.getDownloadSavePath() + candidateName);
                    copyNumber++;
                }

                newFileName = candidateName;

            } else { // 手动修改文件名情况
                // With an explicit name, the file at the task's current name is deleted, not a
                // file at the new name, and then the new name is set.
                if (downloadFile.exists()) {
                    downloadFile.delete();
                }
            }

            dulTask.setFileName(newFileName);

        }

    }

    /**
     * @param url
     *            下载地址（URL）
     * @param filePath
     *            文件路径（如果有）
     * @param isBackground
     *            是不是后台
     */
    private void addOrResumeTask(boolean isBackground, int displayInList, String url, String filePath, String fileName, String name, String notifyPrompt, DownloadCallback callback,
            Handler handler) {
        // An empty URL stops the request with code 52.
        if (TextUtils.isEmpty(url)) {
            notifyTaskStatus(isBackground, 52, null);
            sendTaskMessage(56, null);
            return;
        }

        // A missing path falls back to the default cache path, so obtainTask always receives a
        // path.
        if (TextUtils.isEmpty(filePath)) {
            filePath = PathUtils.getDefaultCachePath(context);
        }
        if (null == dao) {
            dao = TaskDao.getInstance(context);
        }

        // A new or reused task is obtained only when no running task has this URL, or the running
        // one is in state 56, 130 or 132. Any other running match makes the call return without
        // reporting anything.
        DownloadTask task = this.findTaskByUrl(url);
        // 该下载任务还未进行时，新建
        if ((null == task) || (task.getTaskState() == 56) || (task.getTaskState() == 130)
                || (task.getTaskState() == 132)) {
            task = obtainTask(isBackground, displayInList, url, filePath, fileName, name, notifyPrompt, callback, handler);
        } else {
            return;
        }

        if (null == task) {
            notifyTaskStatus(isBackground, 58, task);
            sendTaskMessage(56, null);
            return;
        }

        String id = task.getTaskId();
        
        // 下载任务已开启，无需再重新下载
        if ((null != DulMgrService.getRunningTasks()) && (!DulMgrService.getRunningTasks().isEmpty()) && (null != DulMgrService.getRunningTasks().get(id))) {
            notifyTaskStatus(isBackground, 66, task);
        } else {
            DulMgrService.getRunningTasks().put(task.getTaskId(), task);
            this.prepareAndLaunch(isBackground, fileName, task);
        }
    }

    /**
     * 
     * 对URL请求的封装
     * 
     * @param url
     *            请求的URL
     * @param filePath
     *            要下载的文件的路径（本地）
     * @param isBackground
     *            是否后台
     * @param handler
     * @return
     */
    private DownloadTask obtainTask(boolean isBackground, int displayInList, String url, String filePath, String fileName, String name, String notifyPrompt, DownloadCallback callback,
            Handler handler) {
        // 下载地址，但是此地址没有在数据库中，那么就是第一次下载
        DownloadTask task = this.dao.getTaskByUrl(url);

        // With no stored record for the URL, or a record in state 130, a brand-new task with a new
        // UUID is built. Any other record is reused under its existing ID.
        if ((null == task) || (130 == task.getTaskState())) {
            task = createTask(isBackground, displayInList, url, filePath, fileName, name, notifyPrompt, callback, handler);
        } else {
            // The reused record gets fresh flags, path, display value and Handler, with unFinished
            // set to true. It is saved through updateTask before the callback hears onTaskAdded.
            task.setBG(isBackground);
            task.setUnFinished(true);
            // 获取并重新设置 下载文件的保存路径
            task.setDownloadSavePath(PathUtils.resolveSavePath(filePath));
            task.setDisplayInList(displayInList);
            task.setHandler(handler);

            if (SystemUtil.judgeString(fileName)) {
                task.setFileName(fileName);
            }
            this.dao.updateTask(task);
            if (null != callback) {
                task.setDulMgrCallback(callback);
                callbacks.put(task.getTaskId(), callback);
                callback.onTaskAdded(task);
            } else {
                DulLogger.d("task", "callbask is null");
            }

            // The Handler just set on the task receives code 4351 with the task.
            if (null != handler) {
                this.sendTaskMessage(4351, task);
            }
        }
        return task;
    }

    private DownloadTask createTask(boolean isBackground, int displayInList, String url, String filePath, String fileName, String name, String notifyPrompt, DownloadCallback callback,
            Handler handler) {
        DownloadTask task = new DownloadTask();

        if ((null == task) || TextUtils.isEmpty(url)) {
            notifyTaskStatus(isBackground, 58, task);
            return null;
        }

        // A new download task gets a random UUID, type 10 and unFinished false. Nothing is written
        // to the DAO in this method.
        task.setTaskId(UUID.randomUUID().toString());
        task.setTaskType(10);
        task.setUrl(url);
        task.setBG(isBackground);
        task.setDisplayInList(displayInList);
        task.setUnFinished(false);
        task.setCreateTime(System.currentTimeMillis());

        // Uses the given name; otherwise PathUtils derives one from the URL.
        if (!TextUtils.isEmpty(fileName)) {
            task.setFileName(fileName);
        } else {
            task.setFileName(PathUtils.fileNameFromUrl(url));
        }

        if (!TextUtils.isEmpty(filePath)) {
            task.setDownloadSavePath(PathUtils.resolveSavePath(filePath));
        } else {
            task.setDownloadSavePath(PathUtils.getDefaultCachePath(context));
        }
        if (!TextUtils.isEmpty(name)) {
            task.setTaskName(name);
        }
        if (!TextUtils.isEmpty(notifyPrompt)) {
            task.setNotifyPrompt(notifyPrompt);
        }
        if (null != callback) {
            task.setDulMgrCallback(callback);
            // Recreates the static map if it is null before registering the callback.
            if (callbacks == null) {
                callbacks = new HashMap<String, DownloadCallback>();
            }
            callbacks.put(task.getTaskId(), callback);
            callback.onTaskAdded(task);
        }
        if (null != handler) {
            task.setHandler(handler);
            this.sendTaskMessage(4351, task);
        }
        return task;
    }

    /**
     * 根据Url寻找现在存活的下载任务
     * 
     * @param url
     * @return
     */
    private DownloadTask findTaskByUrl(String url) {
        if (TextUtils.isEmpty(url) || (null == DulMgrService.getRunningTasks())) {
            return null;
        }
        // Scans the running tasks one by one and returns the first whose URL is exactly equal, in
        // the map's iteration order. Null entries are skipped.
        for (Map.Entry<String, DownloadTask> entry : DulMgrService.getRunningTasks().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (url.equals(entry.getValue().getUrl())) {
                return entry.getValue();
            }
        }

        return null;
    }

    /**
     * 
     * 移除对应文件名的任务和实际文件
     * 
     * @param fileName
     *            文件名
     * @return
     */
    private boolean removeTaskAndFile(String fileName) {
        boolean check = false;
        // The file is deleted only after its DAO row is deleted. True means the row was deleted,
        // even if the file was missing or could not be removed.
        if (!TextUtils.isEmpty(fileName) && dao != null) {
            DownloadTask task = this.dao.getTaskByFileName(fileName);
            if (task != null) {
                File file = new File(task.getDownloadSavePath() + task.getFileName());

                if (dao.deleteTask(task.getTaskId())) {
                    check = true;
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }

        return check;
    }

    /**
     * 
     * @param filePathMap
     * @param parameters
     * @param url
     * @param downloadCallback
     * @param size
     * @param handler
     */
    private void submitFileTask(boolean isBackground, int displayInList, Map<String, String> filePathMap, Map<String, String> parameters, String url, String notifyPrompt,
            DownloadCallback downloadCallback, int size, Handler handler) {
        // Any exception thrown inside is caught and reported with isBG false, so a toast appears
        // even for background requests.
        try {
            // A missing map reports 65 and an invalid URL reports 52. The code-63 sendTaskMessage
            // calls carry a null task, so they send nothing.
            if ((null == filePathMap) || (filePathMap.size() == 0)) {
                notifyTaskStatus(isBackground, 65, null);
                sendTaskMessage(63, null);
                return;
            }

            if (!SystemUtil.judgeString(url)) {
                notifyTaskStatus(isBackground, 52, null);
                sendTaskMessage(63, null);
                return;
            }
            DownloadTask task = this.createAndRegisterTask(isBackground, displayInList, filePathMap, parameters, url, notifyPrompt, downloadCallback, size, handler);

            if (null == task) {
                notifyTaskStatus(isBackground, 58, task);
                sendTaskMessage(63, task);
            } else {
                this.launchTask(isBackground, task);
            }

        } catch (Exception e) {
            e.printStackTrace();
            notifyTaskStatus(false, 58, null);
        }
    }

    /**
     * 
     * 生成任务并登记
     * 
     * @param filePathMap
     * @param parameters
     * @param url
     * @param downloadCallback
     * @param size
     * @param handler
     * @return
     */
    private DownloadTask createAndRegisterTask(boolean isBackground, int displayInList, Map<String, String> filePathMap, Map<String, String> parameters, String url, String notifyPrompt,
            DownloadCallback downloadCallback, int size, Handler handler) {
        // Repeats the checks made in submitFileTask, so the same codes, 65 and 52, come from
        // either path.
        if ((null == filePathMap) || (filePathMap.size() == 0)) {

            notifyTaskStatus(isBackground, 65, null);
            return null;
        }

        if (!SystemUtil.judgeString(url)) {
            notifyTaskStatus(isBackground, 52, null);
            return null;
        }

        DownloadTask task = this.createFileTask(isBackground, displayInList, filePathMap, url, parameters, notifyPrompt, downloadCallback, size, handler);
        // 将其加入后台任务中
        if (null != task) {
            // The task enters the running map before launchTask starts the service.
            DulMgrService.getRunningTasks().put(task.getTaskId(), task);
        }

        return task;
    }

    /**
     * 生成上传文件任务
     * 
     * @param filePathMap
     * @param url
     * @param parameters
     * @param downloadCallback
     * @param size
     * @param handler
     * @return
     */
    private DownloadTask createFileTask(boolean isBackground, int displayInList, Map<String, String> filePathMap, String url, Map<String, String> parameters, String notifyPrompt,
            DownloadCallback downloadCallback, int size, Handler handler) {
        DownloadTask task = new DownloadTask();

        if ((null != task) && (filePathMap != null) && (filePathMap.size() != 0) && SystemUtil.judgeString(url)) {
            String filePath = null;
            // Every key is visited, but only the last value is kept. With several entries, the
            // upload path is whichever one iteration reaches last; the whole map is still stored
            // through setFilePath.
            Iterator<String> it = filePathMap.keySet().iterator();
            while (it.hasNext()) {
                String paramName = it.next();
                filePath = filePathMap.get(paramName);
            }
            File file = new File(filePath);
            // A missing file reports 55 and returns null, which makes submitFileTask also report
            // 58.
            if (!file.exists()) {
                notifyTaskStatus(isBackground, 55, task);
                return null;
            }
            task.setFileName(SystemUtil.getFileName(filePath));
            // The total size is the file's length at creation time. The size argument is stored as
            // the upload type.
            task.setTotalSize(file.length());
            task.setTaskId(UUID.randomUUID().toString());
            task.setTaskType(11);
            task.setUrl(url);
            task.setBG(isBackground);
            task.setUnFinished(false);
            task.setParameters(parameters);
            task.setFilePath(filePathMap);
            task.setUploadFilePath(filePath);
            task.setEncoding("UTF-8");
            task.setUploadType(size);
            task.setCreateTime(System.currentTimeMillis());
            task.setDisplayInList(displayInList);
            task.setNotifyPrompt(notifyPrompt);
            if (null != downloadCallback) {
                task.setDulMgrCallback(downloadCallback);
                // Unlike createTask, the static map is used without a null check and relies on the
                // constructor having created it.
                callbacks.put(task.getTaskId(), downloadCallback);
                downloadCallback.onTaskAdded(task);
            }
            if (null != handler) {
                task.setHandler(handler);
                this.sendTaskMessage(4351, task);
            }

            return task;

        } else {
            notifyTaskStatus(isBackground, 58, task);
        }
        return null;
    }

    /**
     * 
     * 开始任务
     * 
     * @param isBackground
     * @param task
     */
    private void launchTask(boolean isBackground, DownloadTask task) {
        if (null == task) {
            notifyTaskStatus(isBackground, 63, task);
            return;
        }

        // A stored row in state 134 is deleted before the start.
        if ((null != task) && (134 == task.getTaskState())) {
            dao.deleteTask(task.getTaskId());
        }

        // Same locked start as prepareAndLaunch, sending the background flag and task ID.
        DulMgrService.lock.lock();

        try {
            Intent downloadIntent = new Intent(context, DulMgrService.class);
            downloadIntent.putExtra("isBG", isBackground);
            downloadIntent.putExtra("task_id", task.getTaskId());
            context.startService(downloadIntent);

        } finally {
            DulMgrService.lock.unlock();
        }
    }

    /**
     * 将状态为 128、129、131、133 的任务改为 132 并保存
     */
    private void init() {
        // Runs once at construction. Every stored task in state 128, 129, 131 or 133 is set to 132
        // and saved; for example, a row left in 131 becomes 132. Tasks in other states are left as
        // they are.
        List<DownloadTask> tasks = dao.getAllTasks();
        if (tasks != null && tasks.size() > 0) {
            for (DownloadTask task : tasks) {
                if (task.getTaskState() == 128 || task.getTaskState() == 133
                        || task.getTaskState() == 131 || task.getTaskState() == 129) {
                    task.setTaskState(132);
                    dao.updateTask(task);
                }
            }
        }
    }

}
