/*
 * Feeds a WebView-backed knowledge view with favorite lists. It fetches or loads the lists, parses
 * them into FavoriteBase items, turns them into JSON and passes that JSON to named JavaScript
 * callbacks through the view. Network replies arrive on PresenterHandler, which hands the parsing
 * to worker threads; those threads call back into parseJsonList, sendLatestJson, requestOptData
 * and sendSaveStatus here. The callback names come in through the setters, and sendLatestJson,
 * sendSaveStatus and pushDynData each do nothing while their name is null or empty. A Timer and
 * the tags in DownloadHelper track per-item downloads, and cancelDownloads clears both.
 */
package cn.velvinor.knowledge;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.provider.book.CollectionManager;
import cn.velvinor.provider.favorite.FavoriteBase;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.api.ApiRequest;
import cn.velvinor.tabview.download.DownloadHelper;

import com.readingjoy.downloadmanager.client.DownloadManager;

public class KnowledgePresenter implements AttentionPresenter {

    Context mContext;
    /**
     * Taken from the view once in the constructor; pushDynData loads script into it directly.
     */
    WebView webView;

    private KnowledgeView view;

    /**
     * Message codes; PresenterHandler's switch uses the same literal values 0, 1 and 2.
     */
    private final int MSG_LIST = 0;
    private final int MSG_SORT = 1;
    private final int MSG_SCRIPT = 2;

    /**
     * Built through Handler's no-argument constructor, so it delivers messages on the looper of
     * the thread that constructs the presenter.
     */
    Handler handler = new PresenterHandler(this);
    /**
     * Created on first use by requestOptData or refreshAttention, and then shared by both.
     */
    ApiRequest netTask;

    /**
     * JavaScript function names. latestCallback is used for stored and freshly loaded lists,
     * refreshCallback for the results that reach handleLatestList, saveStatusCallback for favorite
     * flags and dynDataCallback for pushDynData.
     */
    String latestCallback;
    String refreshCallback;
    String saveStatusCallback;
    private String dynDataCallback;

    private DownloadManager mDownloadManager;
    DownloadHelper downloadUtil;
    /**
     * Timer holding the currently scheduled download tasks. scheduleDownloads replaces it, and
     * cancelDownloads and refreshAttention cancel and clear it.
     */
    private Timer timer;

    /**
     * The view must be non-null, because getWebView is called on it here. The download manager is
     * created at once.
     */
    public KnowledgePresenter(Context context, KnowledgeView view) {
        this.mContext = context;
        this.view = view;
        webView = this.view.getWebView();
        downloadInit();
    }

    /**
     * Shows the empty view and empty image only when no local list is stored and isError is false;
     * when isError is true this does nothing.
     */
    final void showLocalEmpty(boolean isError) {
        if (view != null) {
            ArrayList<FavoriteBase> listLatest = CollectionManager.getInstance().getLocalList();
            if ((listLatest == null || listLatest.size() == 0) && !isError) {
                view.showEmptyView();
                view.showEmptyImage();
            }
        }
    }

    final void setLoadingState(boolean enable) {
        if (view != null) {
            if (enable) {
                view.showLoading();
            } else {
                view.hideLoading();
            }
        }
    }

    /**
     * Appends ApiHelper's common query string, joined with & when the URL already has a query and
     * with ? otherwise. For example, "x?ids=1" becomes "x?ids=1&" followed by the params. Returns
     * null for a null, empty or literal "null" URL.
     */
    final String appendCommonParams(String url) {
        String finalUrl = null;
        if (url != null && !url.contentEquals("") && !url.contentEquals("null")) {
            String params = ApiHelper.buildQueryString(mContext, null);
            if (url.contains("?")) {
                finalUrl = url + "&" + params;
            } else {
                finalUrl = url + "?" + params;
            }
        }
        return finalUrl;
    }

    /**
     * Returns an empty list for null or empty input. Because the strict get methods of org.json
     * are used, a missing "list" array, a missing field or a missing sortList throws
     * JSONException, and nothing is returned for that reply.
     */
    final ArrayList<FavoriteBase> parseJsonList(String json) throws JSONException {
        ArrayList<FavoriteBase> listFavoriteBase = new ArrayList<FavoriteBase>();
        if (json != null && !json.contentEquals("")) {
            JSONObject jsonObjectList = new JSONObject(json);
            JSONArray jsonArrayList = jsonObjectList.getJSONArray("list");

            for (int i = 0; i < jsonArrayList.length(); i++) {
                FavoriteBase favoriteBase = new FavoriteBase();
                JSONObject jsonOb = jsonArrayList.getJSONObject(i);
                favoriteBase.id = jsonOb.getString("id");
                favoriteBase.content = jsonOb.getString("content");
                favoriteBase.userId = jsonOb.getString("userId");
                favoriteBase.imageUrl = jsonOb.getString("imgUrl");
                favoriteBase.epubUrl = jsonOb.getString("epubUrl");
                favoriteBase.sourceUrl = jsonOb.getString("sourceUrl");
                favoriteBase.publish = jsonOb.getInt("publish");
                favoriteBase.open = jsonOb.getInt("open");
                favoriteBase.userLogo = jsonOb.getString("userLogo");
                favoriteBase.nickName = jsonOb.getString("nickName");
                favoriteBase.cdate = jsonOb.getString("cdate");
                favoriteBase.title = jsonOb.getString("title");
                favoriteBase.richText = jsonOb.getString("richText");
                favoriteBase.packageSize = jsonOb.getString("packageSize");

                favoriteBase.id = favoriteBase.id != null ? favoriteBase.id : "";
                favoriteBase.content = favoriteBase.content != null ? favoriteBase.content : "";
                favoriteBase.userId = favoriteBase.userId != null ? favoriteBase.userId : "";
                favoriteBase.imageUrl = favoriteBase.imageUrl != null ? favoriteBase.imageUrl : "";
                favoriteBase.epubUrl = favoriteBase.epubUrl != null ? favoriteBase.epubUrl : "";
                favoriteBase.sourceUrl = favoriteBase.sourceUrl != null ? favoriteBase.sourceUrl : "";
                favoriteBase.userLogo = favoriteBase.userLogo != null ? favoriteBase.userLogo : "";
                favoriteBase.nickName = favoriteBase.nickName != null ? favoriteBase.nickName : "";
                favoriteBase.cdate = favoriteBase.cdate != null ? favoriteBase.cdate : "";
                favoriteBase.title = favoriteBase.title != null ? favoriteBase.title : "";
                favoriteBase.richText = favoriteBase.richText != null ? favoriteBase.richText : "";
                favoriteBase.packageSize = favoriteBase.packageSize != null ? favoriteBase.packageSize : "";

                // Joins the sortList names with commas. When sort starts null or empty, the names
                // "a" and "b" give "a,b", and an empty sortList leaves sort as "" after the null
                // check below.
                JSONArray jsonArraySortList = jsonOb.getJSONArray("sortList");
                for (int j = 0; j < jsonArraySortList.length(); j++) {
                    JSONObject jsonObSortList = jsonArraySortList.getJSONObject(j);
                    String sort = jsonObSortList.getString("name");
                    if ((favoriteBase.sort != null) && (!favoriteBase.sort.contentEquals(""))) {
                        favoriteBase.sort = favoriteBase.sort + "," + sort;
                    } else {
                        favoriteBase.sort = sort;
                    }
                }
                favoriteBase.sort = favoriteBase.sort != null ? favoriteBase.sort : "";
                listFavoriteBase.add(favoriteBase);
            }
        }
        return listFavoriteBase;
    }

    /**
     * Wraps the reply's "list" array as {"dynDataArray":[...]} and calls dynDataCallback with it
     * by loading a javascript: URL. Nothing happens without a callback name or with empty JSON,
     * and a malformed reply is only logged.
     */
    final void pushDynData(String json) {
        if (dynDataCallback != null && !dynDataCallback.contentEquals("")) {
            if (json != null && !json.contentEquals("")) {
                try {
                    JSONObject jsonObjectDynData = new JSONObject(json);
                    JSONArray jsonArrayDynData = jsonObjectDynData.getJSONArray("list");

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("dynDataArray", jsonArrayDynData);

                    webView.loadUrl("javascript:" + dynDataCallback + "(" + jsonObject + ")");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void downloadInit() {
        mDownloadManager = new DownloadManager(mContext.getContentResolver(), mContext.getPackageName());
        downloadUtil = new DownloadHelper(mDownloadManager);
    }

    /**
     * Assigns a new Timer to timer and queues one LogoDownloadTask per item on it. For example,
     * the third item (i = 2) runs after 4000 ms. A null list leaves timer unchanged.
     */
    final void scheduleDownloads(ArrayList<FavoriteBase> listFavoriteBase) {
        if (listFavoriteBase != null) {
            Timer timerDownloadImage = timer = new Timer();
            for (int i = 0; i < listFavoriteBase.size(); i++) {
                FavoriteBase favoriteBase = listFavoriteBase.get(i);
                // items are started two seconds apart
                final int delay = 2 * 1000 * i;
                timerDownloadImage.schedule(new LogoDownloadTask(this, favoriteBase), delay);
            }
        }
    }

    /**
     * Sends a refresh result through refreshCallback, then asks for opt data and save status for
     * its ids; a null list is ignored.
     */
    final void handleLatestList(ArrayList<FavoriteBase> list) {
        if (list != null) {
            sendLatestJson(list, refreshCallback);
            ArrayList<String> listLatestId = extractIds(list);
            // requestOptData itself calls sendSaveStatus first, so the save status is sent once
            // more on the next line.
            requestOptData(listLatestId);
            sendSaveStatus(listLatestId);
        }
    }

    /**
     * Returns the ids in list order, or an empty list for null input; it never returns null.
     */
    final ArrayList<String> extractIds(ArrayList<FavoriteBase> list) {
        ArrayList<String> listLatestId = new ArrayList<String>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                listLatestId.add(list.get(i).id);
            }
            return listLatestId;
        }
        return listLatestId;
    }

    /**
     * Builds {"saveArray":[{"krId":id,"saveStatus":1 or 0}]}, where 1 means CollectionManager
     * reports the id as a favorite, and hands it to the view through post. Any exception is
     * only logged.
     */
    final void sendSaveStatus(ArrayList<String> listLatestId) {
        if (saveStatusCallback != null && !saveStatusCallback.contentEquals("")) {
            if (listLatestId != null && listLatestId.size() != 0) {
                try {
                    JSONObject json = new JSONObject();
                    JSONArray jsonArrayOpt = new JSONArray();
                    for (int i = 0; i < listLatestId.size(); i++) {
                        JSONObject jsonObjectSave = new JSONObject();
                        String id = listLatestId.get(i);
                        boolean created = CollectionManager.getInstance().isFavorite(id);
                        jsonObjectSave.put("krId", id);
                        jsonObjectSave.put("saveStatus", created ? 1 : 0);
                        jsonArrayOpt.put(jsonObjectSave);
                    }
                    json.put("saveArray", jsonArrayOpt);

                    if (view != null) {
                        view.post(new JsCallbackInvoker(this, json));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Converts each item into one JSON object through JsonUtils and adds the item's current
     * favorite flag. The result is wrapped as {"latestJsonArray":[...]} and posted to the view in
     * a JsFunctionInvoker. The callback name is a parameter that shadows the field, so one method
     * serves both latestCallback and refreshCallback. The list must be non-null whenever a name is
     * given.
     */
    public void sendLatestJson(ArrayList<FavoriteBase> list, String latestCallback) {
        if (latestCallback == null || latestCallback.contentEquals("")) {
            return;
        }
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject jsonObjectRefresh = new JSONObject();
            FavoriteBase favoriteBase = list.get(i);
            JsonUtils.putString(jsonObjectRefresh, favoriteBase.userId, "userId");
            // userLogo and imgUrl are each written twice: through putImageUrl under their own
            // keys, and through putString under sourceUserLogo and sourceImgUrl.
            JsonUtils.putImageUrl(jsonObjectRefresh, favoriteBase.userLogo, "userLogo");
            JsonUtils.putImageUrl(jsonObjectRefresh, favoriteBase.imageUrl, "imgUrl");
            JsonUtils.putString(jsonObjectRefresh, favoriteBase.userLogo, "sourceUserLogo");
            JsonUtils.putString(jsonObjectRefresh, favoriteBase.imageUrl, "sourceImgUrl");
            JsonUtils.putString(jsonObjectRefresh, favoriteBase.id, "id");
            JsonUtils.putString(jsonObjectRefresh, favoriteBase.content, "content");
            JsonUtils.putString(jsonObjectRefresh, favoriteBase.sort, "sort");
            JsonUtils.putDate(jsonObjectRefresh, favoriteBase.cdate, "cdate");
            JsonUtils.putString(jsonObjectRefresh, favoriteBase.sourceUrl, "sourceUrl");
            JsonUtils.putString(jsonObjectRefresh, favoriteBase.epubUrl, "epubUrl");
            JsonUtils.putString(jsonObjectRefresh, favoriteBase.nickName, "nickName");
            JsonUtils.putInt(jsonObjectRefresh, favoriteBase.publish, "publish");
            JsonUtils.putInt(jsonObjectRefresh, favoriteBase.open, "open");
            // The favorite state is read from CollectionManager at send time, not taken from the
            // item.
            boolean saved = CollectionManager.getInstance().isFavorite(favoriteBase.id);
            JsonUtils.putBoolean(jsonObjectRefresh, saved, "isFavorite");
            JsonUtils.putString(jsonObjectRefresh, favoriteBase.title, "title");
            JsonUtils.putString(jsonObjectRefresh, favoriteBase.packageSize, "packageSize");
            jsonArray.put(jsonObjectRefresh);
        }
        JSONObject json = new JSONObject();
        // A failed put is only logged, and the object is still posted.
        try {
            json.put("latestJsonArray", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (view != null) {
            view.post(new JsFunctionInvoker(this, latestCallback, json));
        }
    }

    @Override
    public void setLatestCallback(String latestCallback) {
        this.latestCallback = latestCallback;
    }

    @Override
    public void setRefreshCallback(String refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    @Override
    public void setSaveStatusCallback(String saveStatusCallback) {
        this.saveStatusCallback = saveStatusCallback;
    }

    @Override
    public void setDynDataCallback(String dynDataCallback) {
        this.dynDataCallback = dynDataCallback;
    }

    /**
     * Starts an AttentionLoader for the URL and returns false at once, without waiting for it.
     */
    @Override
    public boolean startJsonUpdate(String url) {
        AttentionLoader attentionLoader = new AttentionLoader(this, url);
        attentionLoader.start();
        return false;
    }

    @Override
    public void requestOptData(ArrayList<String> listId) {
        sendSaveStatus(listId);
        if (listId != null && listId.size() != 0) {
            if (netTask == null) {
                netTask = new ApiRequest(mContext, handler);
            }
            String idJoin = "";
            for (int k = 0; k < listId.size(); k++) {
                if (idJoin.contentEquals("")) {
                    idJoin = idJoin + listId.get(k);
                } else {
                    idJoin = idJoin + "," + listId.get(k);
                }
            }
            idJoin = appendCommonParams("http://api.knowledge-service.example/mobile/reader/bs/knowledge/getOptData?" + "ids=" + idJoin);
            netTask.get(idJoin, 2);
        }
    }

    public void onLoadFinished() {
        view.onLoadFinished();
    }

    @Override
    public void loadLocalList() {
        LoadListThread loadListThread = new LoadListThread(this);
        loadListThread.start();
    }

    @Override
    public void refreshAttention() {
        if (netTask == null) {
            netTask = new ApiRequest(mContext, handler);
        }
        cancelDownloads();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        String url = appendCommonParams("http://api.knowledge-service.example/mobile/reader/bs/knowledge/attention");
        url = url + "&max_id=" + CollectionManager.getInstance().getMaxId() + "&format=json";
        netTask.get(url, 0);
    }

    @Override
    public boolean hasLocalData() {
        return CollectionManager.getInstance().hasLocal();
    }

    @Override
    public void cancelDownloads() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mDownloadManager == null || downloadUtil == null) {
            return;
        }
        Map<Long, String> tagMap = downloadUtil.getTags();
        Map<Long, String> m = new HashMap<Long, String>();
        m.putAll(tagMap);
        Set<Long> downloadIds = m.keySet();
        for (Long id : downloadIds) {
            mDownloadManager.remove(id);
        }

    }

}
