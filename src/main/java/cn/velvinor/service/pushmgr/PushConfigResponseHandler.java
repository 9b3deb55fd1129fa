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
    public void onSuccess(int i, Header[] headerArr, byte[] bArr) {
        try {
            String str = new String(bArr);
            this.pushService.writeLog("------3-----mAsyncHttp:onSuccess:" + str);
            if (str != null) {
                Log.e(">>>>>>>>>>>>", str + "");
                JSONObject jSONObject = new JSONObject(str);
                int i2 = jSONObject.getInt("flag");
                // server sends the polling interval in seconds
                int i3 = jSONObject.getInt("interval_second") * 1000;
                if (i2 == 1) {
                    JSONArray optJSONArray = jSONObject.optJSONArray("list");
                    if (optJSONArray != null) {
                        for (int i4 = 0; i4 < optJSONArray.length(); i4++) {
                            String msgId = optJSONArray.getJSONObject(i4).getString("msgId");
                            String string = optJSONArray.getJSONObject(i4).getString("noti_mode");
                            String string2 = optJSONArray.getJSONObject(i4).getString("ct_hdlr");
                            String string3 = optJSONArray.getJSONObject(i4).getString("content");
                            String str2 = null;
                            String str3 = optJSONArray.getJSONObject(i4).optString("smallIcon", null);
                            String str4 = optJSONArray.getJSONObject(i4).optString("msgIcon", null);
                            String str5 = null;
                            try {
                                JSONObject jSONObject2 = optJSONArray.getJSONObject(i4).getJSONObject("aps").getJSONObject("alert");
                                str5 = jSONObject2.getString("action_loc_key");
                                str2 = jSONObject2.getString("loc_key");
                            } catch (JSONException e) {
                                this.pushService.writeLog("------3-----mAsyncHttp:action_loc_key  error?");
                            }
                            Intent intent = new Intent(this.pushService, ClientPushReceiver.class);
                            intent.setPackage(this.pushService.getPackageName());
                            intent.putExtra("msgId", msgId);
                            intent.putExtra("msg", string3);
                            intent.putExtra("noti_mode", string);
                            intent.putExtra("ct_hdlr", string2);
                            intent.putExtra("msgIcon", str4);
                            intent.putExtra("smallIcon", str3);
                            if (str2 != null) {
                                intent.putExtra("alerttext", str2);
                            }
                            if (str5 != null) {
                                intent.putExtra("alerttitle", str5);
                            }
                            this.pushService.sendBroadcast(intent);
                            this.pushService.writeLog("------3-----mAsyncHttp:Succes!id:" + i4);
                        }
                    }
                }
                if (i3 > 300000 && i3 != this.pushService.getInterval()) {
                    this.pushService.writeLog("------3-----mAsyncHttp:Save");
                    this.pushService.saveInterval(this.pushService, i3);
                    this.pushService.applyInterval();
                }
            }
        } catch (Exception e2) {
            this.pushService.writeLog("-----Exception-2-----mAsyncHttp:error" + e2);
        }
    }

    @Override
    public void onFailure(int i, Header[] headerArr, byte[] bArr, Throwable th) {
        this.pushService.writeLog("------3-----mAsyncHttp:onFailure" + th.toString());
    }
}
