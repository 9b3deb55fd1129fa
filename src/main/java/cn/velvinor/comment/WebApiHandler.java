/*
 * Acts on a JSON call coming from web content. handleCall reads apiName and params from the params
 * string. "native_call" with appFunc "reload_specified_webview" marks each listed URL for reload.
 * "viewTo" with screenId "normal" opens CustomClientToWeb. A missing key or bad JSON throws inside
 * the try and is only printed, so the call is dropped.
 */
package cn.velvinor.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.velvinor.webview.CustomClientToWeb;
import cn.velvinor.webview.WebViewManager;

import org.json.JSONArray;
import org.json.JSONObject;

	/*
	 *	Web中调用Native
	 */
public class WebApiHandler{
    private String apiName;
    private String params;
    private Context mContext;

    public WebApiHandler(String apiName, String params, Context context){
        this.apiName = apiName;
        this.params = params;
        this.mContext = context;
    }

    /**
     * A null array returns at once. An empty one reloads nothing and sends no broadcast.
     */
    private void reloadWebViews(JSONArray urlArray){
        if(null == urlArray){
            return;
        }
        try {
            for(int i=0;i<urlArray.length();i++){
                // Each entry must be an object with a "url" string. A bad entry throws, which ends
                // the loop and skips later entries.
                String url = ((JSONObject)urlArray.get(i)).getString("url");
                WebViewManager.getInstance().setNeedReload(url, true);
                // Only one fixed collect URL also gets synKnowledgeFav=true added.
                if("http://s.bookstore.example/mobile/reader/bs/knowledge/collect".equals(url)){
                    WebViewManager.getInstance().addUrlParam(url,"synKnowledgeFav","true");
                }
                // The reload broadcast is sent once per entry, so three URLs give three
                // broadcasts.
                Intent refreshShelfIntent = new Intent();
                refreshShelfIntent.setAction("com.iyd.readingjoy.reload_webview");
                mContext.sendBroadcast(refreshShelfIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleCall(){
        // Null or empty params does nothing.
        if(!TextUtils.isEmpty(params)){
            try {
                JSONObject jsonObject = new JSONObject(params);
                // The action name comes from the JSON, not from the apiName passed to the
                // constructor.
                String apiName = jsonObject.getString("apiName");
                JSONObject callParams = jsonObject.getJSONObject("params");
                //handle native call
                if("native_call".equals(apiName) && null != callParams){
                    if(callParams.getString("appFunc").equals("reload_specified_webview")){
                        JSONObject dataObject = callParams.getJSONObject("data");
                        reloadWebViews(dataObject.getJSONArray("urlArray"));
                    }
                }
                //handle native page
                else if("viewTo".contentEquals(apiName) && null != callParams){
                    String screenId = callParams.getString("screenId");
                    if(screenId.contentEquals("normal")){
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The whole params object goes along as the "jsonInfo" string extra.
                        bundle.putString("jsonInfo", callParams.toString());
                        intent.putExtras(bundle);
                        intent.setClass(mContext, CustomClientToWeb.class);
                        mContext.startActivity(intent);
                        callParams.getString("screenDel");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
