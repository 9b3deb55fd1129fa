/*
 * Applies replies to CatalogPanel's requests on the handler's thread: what 0 (sent by
 * requestChapters) goes to handleChapterList, and what 5442 (sent by requestFullFlag) shows or
 * hides the download-all button. A reply counts as successful only when arg1 is 1 and obj is
 * non-null.
 */
package cn.velvinor.ui.member.note;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class CatalogHandler extends Handler {
    final CatalogPanel panel;

    CatalogHandler(CatalogPanel catalogPanel) {
        this.panel = catalogPanel;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {// 章节
                // A failed reply, or an exception while parsing starts, calls cancelRequests,
                // which also ends the pull-to-refresh spinner.
                if (msg.arg1 == 1 && msg.obj != null) {
                    try {
                        panel.handleChapterList(msg);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        panel.cancelRequests();
                    }
                } else {
                    panel.cancelRequests();
                }
            }
            break;

            case 5442: {//获取全本信息
                if (msg.arg1 == 1 && msg.obj != null) {
                    try {
                        JSONObject rootJSONObject = new JSONObject(msg.obj.toString());
                        JSONObject data = rootJSONObject.getJSONObject("data");
                        // optBoolean gives false when full is absent, so the button is hidden. A
                        // missing data object throws instead and leaves the button as it was.
                        boolean isAll = data.optBoolean("full");
                        if (isAll) {
                            panel.downloadAllButton.setVisibility(View.VISIBLE);
                        } else {
                            panel.downloadAllButton.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;

            default:
                break;
        }
        super.handleMessage(msg);
    }

}
