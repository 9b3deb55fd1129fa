/*
 * Runs NoteDetailFragment.onSnapshotHtml with the script's params on the thread WebViewCallback
 * starts; any exception becomes handler code 0, which calls onPicFailed.
 */
package cn.velvinor.ui.member.note;

import org.json.JSONObject;

class SaveBodyTask implements Runnable {
    final WebViewCallback callback;
    private final JSONObject params;

    SaveBodyTask(WebViewCallback callback, JSONObject params) {
        this.callback = callback;
        this.params = params;
    }

    @Override
    public void run() {
        try {
            callback.presenter.onSnapshotHtml(params);
        } catch (Exception e) {
            callback.presenter.handler.sendEmptyMessage(0);
        }
    }
}
