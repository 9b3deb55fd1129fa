/*
 * Download-manager callback for an uploaded note. onTaskChanged reacts to state 134 with an upload
 * result, or to state 63. A result whose msg equals the success text and whose url is non-empty is
 * stored as the host's sharePicUrl and signalled as message 2. Each other handled outcome sends
 * message 0. Every handled outcome deletes the zip, the HTML file and the picture folder, while
 * any other state leaves them in place.
 */
package cn.velvinor.webreader.ui;

import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.service.dulmgr.task.DownloadTask;
import cn.velvinor.service.dulmgr.callback.DownloadCallback;

class UploadResultCallback implements DownloadCallback {
    private final String zipPath;
    private final String picFolderPath;
    private final String htmlPath;
    final UploadNoteTask task;

    UploadResultCallback(UploadNoteTask uploadNoteTask, String zipPath, String htmlPath, String picFolderPath) {
        this.task = uploadNoteTask;
        this.zipPath = zipPath;
        this.htmlPath = htmlPath;
        this.picFolderPath = picFolderPath;
    }

    @Override
    public boolean isCancelled(DownloadTask downloadTask) {
        // Always reports not cancelled.
        return false;
    }

    @Override
    public void onTaskAdded(DownloadTask downloadTask) {
    }

    @Override
    public void onTaskChanged(DownloadTask downloadTask) {
        // The result is read before the state check; with state 134 and a null result neither
        // branch runs.
        String obtainUrl = downloadTask.getUploadResult();
        if (downloadTask.getTaskState() == 134 && obtainUrl != null) {
            try {
                JSONObject jsonObject = new JSONObject(obtainUrl);
                // A missing msg or url key throws JSONException, which the catch below treats as
                // failure.
                if ("请求处理成功".equals(jsonObject.getString("msg"))) {
                    obtainUrl = jsonObject.getString("url");
                    // An empty url counts as failure even when msg reports success.
                    if (obtainUrl == null || "".equals(obtainUrl)) {
                        this.task.host.handler.sendEmptyMessage(0);
                        this.task.host.deleteFiles(this.zipPath, this.htmlPath, this.picFolderPath);
                        return;
                    }
                    // The URL is stored before message 2 is sent, so it is already set when that
                    // message is handled.
                    this.task.host.sharePicUrl = obtainUrl;
                    this.task.host.handler.sendEmptyMessage(2);
                    this.task.host.deleteFiles(this.zipPath, this.htmlPath, this.picFolderPath);
                    return;
                }
                this.task.host.handler.sendEmptyMessage(0);
                this.task.host.deleteFiles(this.zipPath, this.htmlPath, this.picFolderPath);
            } catch (JSONException e) {
                this.task.host.handler.sendEmptyMessage(0);
                this.task.host.deleteFiles(this.zipPath, this.htmlPath, this.picFolderPath);
            }
        } else if (downloadTask.getTaskState() == 63) {
            this.task.host.handler.sendEmptyMessage(0);
            this.task.host.deleteFiles(this.zipPath, this.htmlPath, this.picFolderPath);
        }
    }
}
