package cn.velvinor.service.pushmgr;

import android.content.Intent;
import android.util.Log;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PushConfigResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
    final PushService pushService;

    PushConfigResponseHandler(PushService pushService) {
        this.pushService = pushService;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            String response = new String(responseBody);
            this.pushService.writeLog("------3-----mAsyncHttp:onSuccess:" + response);
            if (response != null) {
                Log.e(">>>>>>>>>>>>", response + "");
                JSONObject json = new JSONObject(response);
                int flag = json.getInt("flag");
                // server sends the polling interval in seconds
                int interval = json.getInt("interval_second") * 1000;
                if (flag == 1) {
                    JSONArray list = json.optJSONArray("list");
                    if (list != null) {
                        for (int i = 0; i < list.length(); i++) {
                            String msgId = list.getJSONObject(i).getString("msgId");
                            String notiMode = list.getJSONObject(i).getString("noti_mode");
                            String ctHandler = list.getJSONObject(i).getString("ct_hdlr");
                            String content = list.getJSONObject(i).getString("content");
                            String alertText = null;
                            String smallIcon = list.getJSONObject(i).optString("smallIcon", null);
                            String msgIcon = list.getJSONObject(i).optString("msgIcon", null);
                            String alertTitle = null;
                            try {
                                JSONObject alert = list.getJSONObject(i).getJSONObject("aps").getJSONObject("alert");
                                alertTitle = alert.getString("action_loc_key");
                                alertText = alert.getString("loc_key");
                            } catch (JSONException e) {
                                this.pushService.writeLog("------3-----mAsyncHttp:action_loc_key  error?");
                            }
                            Intent intent = new Intent(this.pushService, ClientPushReceiver.class);
                            intent.setPackage(this.pushService.getPackageName());
                            intent.putExtra("msgId", msgId);
                            intent.putExtra("msg", content);
                            intent.putExtra("noti_mode", notiMode);
                            intent.putExtra("ct_hdlr", ctHandler);
                            intent.putExtra("msgIcon", msgIcon);
                            intent.putExtra("smallIcon", smallIcon);
                            if (alertText != null) {
                                intent.putExtra("alerttext", alertText);
                            }
                            if (alertTitle != null) {
                                intent.putExtra("alerttitle", alertTitle);
                            }
                            this.pushService.sendBroadcast(intent);
                            this.pushService.writeLog("------3-----mAsyncHttp:Succes!id:" + i);
                        }
                    }
                }
                if (interval > 300000 && interval != this.pushService.getInterval()) {
                    this.pushService.writeLog("------3-----mAsyncHttp:Save");
                    this.pushService.saveInterval(this.pushService, interval);
                    this.pushService.applyInterval();
                }
            }
        } catch (Exception e) {
            this.pushService.writeLog("-----Exception-2-----mAsyncHttp:error" + e);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        this.pushService.writeLog("------3-----mAsyncHttp:onFailure" + error.toString());
    }
}
