/*
 * Runs the host's handleSnapshotResult off the UI thread; WebViewJsListener starts it for
 * save_body_file calls.
 */
package cn.velvinor.webreader.ui;

import org.json.JSONObject;

class SaveBodyTask implements Runnable {
    private final JSONObject jsonObj;
    final WebViewJsListener listener;

    SaveBodyTask(WebViewJsListener listener, JSONObject jsonObject) {
        this.listener = listener;
        this.jsonObj = jsonObject;
    }

    @Override
    public void run() {
        try {
            this.listener.host.handleSnapshotResult(this.jsonObj);
        } catch (Exception e) {
            this.listener.host.handler.sendEmptyMessage(0);
        }
    }
}
