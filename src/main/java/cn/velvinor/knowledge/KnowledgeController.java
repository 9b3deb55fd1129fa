/*
 * Bridges the favorites web page and the app's data. It fetches the collections list, opt data and
 * user info through an ApiRequest whose replies arrive at KnowledgeHandler, then pushes results
 * into the WebView by posting script runnables to the view. Worker threads (ListLoadThread,
 * RefreshThread, DynDataThread, UserInfoThread, ImageCacheThread) call back into it, so its fields
 * are shared across threads. Callback names set by the page decide whether favorites, save status
 * or dynamic data are sent at all. Images and the user logo go through one download manager and
 * DownloadHelper, rebuilt on each list request, and DownloadStatusListener handles their
 * completions.
 */
package cn.velvinor.knowledge;

import cn.velvinor.service.util.Md5Utils;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.WebView;

import cn.velvinor.app.AppConfig;
import cn.velvinor.cloud.CollectionSyncManager;
import cn.velvinor.provider.favorite.FavoriteData;
import cn.velvinor.provider.book.CollectionManager;
import cn.velvinor.service.config.ConfigService;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.api.ApiRequest;
import cn.velvinor.service.api.UserInfoResult;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.tabview.download.DownloadHelper;
import cn.velvinor.user.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KnowledgeController implements FavoritesPresenter {

    /**
     * These what codes match the handler's cases 0, 1 and 2: list, opt-data and user-info replies.
     */
    private final int MSG_LIST = 0;
    private final int MSG_DYN_DATA = 1;
    private final int MSG_USER_INFO = 2;
    /**
     * Created lazily by whichever request method runs first, then reused; every request it makes
     * reports back to handler.
     */
    private ApiRequest dataRequest;
    private KnowledgeView view;
    /**
     * Replaced by downloadInit at construction and on every list request; DownloadStatusListener
     * and clearDownloads reach the current manager and helper through these fields.
     */
    com.readingjoy.downloadmanager.api.DownloadManager mDownloadManager;
    DownloadHelper downloadUtil;
    /**
     * Set by downloadLogo and read by DownloadStatusListener when the logo download succeeds.
     */
    String logoUrl;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the controller must be
     * built on a thread that has one.
     */
    Handler handler = new KnowledgeHandler(this);
    Context mContext;
    WebView webView;
    CollectionSyncManager cloudClient;

    /**
     * view must be non-null here because getWebView is called on it; downloadInit also registers
     * the download listener with the context.
     */
    public KnowledgeController(Context context, KnowledgeView view) {
        this.mContext = context;
        this.view = view;
        this.webView = view.getWebView();
        this.cloudClient = new CollectionSyncManager(mContext);
        downloadInit();
    }

    @Override
    public void refreshData() {
        new RefreshThread(this).start();
    }

    /**
     * The view switches to the error or empty state only when local storage holds no favorites;
     * when stored favorites exist, the view is left as it is.
     */
    void handleEmptyList(boolean isError) {
        if (view != null) {
            ArrayList<FavoriteData> favorites = CollectionManager
                    .getInstance().getFavorites();
            if (favorites == null || favorites.size() == 0) {
                if (isError) {
                    view.showLoadError();
                } else {
                    view.showEmpty();
                }
            }
        }
    }

    /**
     * Expects an object with a collections array; a missing key makes getString, getInt or
     * getJSONArray throw JSONException, which ListLoadThread treats as a load error. Null or empty
     * input returns an empty list.
     */
    ArrayList<FavoriteData> parseCollections(String json) throws JSONException {
        ArrayList<FavoriteData> list = new ArrayList<FavoriteData>();
        if (json != null && !json.contentEquals("")) {
            JSONArray collections = new JSONObject(json).getJSONArray("collections");
            for (int i = 0; i < collections.length(); i++) {
                FavoriteData data = new FavoriteData();
                JSONObject item = collections.getJSONObject(i);
                data.id = item.getString("id");
                data.content = item.getString("content");
                data.userId = item.getString("userId");
                data.imageUrl = item.getString("imgUrl");
                data.epubUrl = item.getString("epubUrl");
                data.sourceUrl = item.getString("sourceUrl");
                data.publish = item.getInt("publish");
                data.open = item.getInt("open");
                data.userLogo = item.getString("userLogo");
                data.nickName = item.getString("nickName");
                data.cdate = item.getString("cdate");
                data.title = item.getString("title");
                data.richText = item.getString("richText");
                data.packageSize = item.getString("packageSize");
                // These guards leave every string field non-null before the item is added.
                data.id = data.id != null ? data.id : "";
                data.content = data.content != null ? data.content : "";
                data.userId = data.userId != null ? data.userId : "";
                data.imageUrl = data.imageUrl != null ? data.imageUrl : "";
                data.epubUrl = data.epubUrl != null ? data.epubUrl : "";
                data.sourceUrl = data.sourceUrl != null ? data.sourceUrl : "";
                data.userLogo = data.userLogo != null ? data.userLogo : "";
                data.nickName = data.nickName != null ? data.nickName : "";
                data.cdate = data.cdate != null ? data.cdate : "";
                data.title = data.title != null ? data.title : "";
                data.richText = data.richText != null ? data.richText : "";
                data.packageSize = data.packageSize != null ? data.packageSize : "";
                // join all sort names with commas
                JSONArray sortList = item.getJSONArray("sortList");
                for (int j = 0; j < sortList.length(); j++) {
                    String name = sortList.getJSONObject(j).getString("name");
                    // The first name is taken as is and later ones get a leading comma; for
                    // example, names A then B give sort A,B.
                    if (data.sort != null && !data.sort.contentEquals("")) {
                        data.sort = data.sort + "," + name;
                    } else {
                        data.sort = name;
                    }
                }
                // An empty sortList leaves sort as FavoriteData holds it, and a null value becomes
                // the empty string.
                data.sort = data.sort != null ? data.sort : "";
                list.add(data);
            }
            return list;
        }
        return list;
    }
    
    /**
     * Builds the user-info payload from UserManager's stored values and sends it. Without a
     * signed-in id, the nickname and grade name get a fixed placeholder and the grade level is
     * empty. Both branches set defPoint to 0.
     */
    void buildUserInfo() {
        UserInfoResult result = new UserInfoResult();
        String id = UserManager.getUSER();
        if (id == null || id.contentEquals("")) {
            result.userId = id;
            result.nickName = "未注册";
            result.gradeName = "未注册";
            result.gradeLevel = "";
            result.defPoint = "" + 0;
            result.sign = UserManager.getSign();
            result.fansCount = UserManager.getFansCount();
            result.attentionCount = UserManager.getAttentionCount();
            result.privateMessageCount = UserManager.getPrivateMessageCount();
            result.shelfRankSummary = UserManager.getShelfRankSummary();
            result.hasNewFlag = UserManager.hasNewFlag();
            sendUserInfo(result);
        } else {
            
            result.userId = id;
            result.nickName = UserManager.getNickName();
            result.gradeName = UserManager.getGradeName();
            result.gradeLevel = UserManager.getGradeLevel();
            result.defPoint = 0 + "";
            result.sign = UserManager.getSign();
            result.fansCount = UserManager.getFansCount();
            result.attentionCount = UserManager.getAttentionCount();
            result.privateMessageCount = UserManager.getPrivateMessageCount();
            result.shelfRankSummary = UserManager.getShelfRankSummary();
            result.hasNewFlag = UserManager.hasNewFlag();
            sendUserInfo(result);
        }
    }
    
    /**
     * Keys follow the page's setUserInfo format; for example, shelfRankSummary goes out as
     * shelfLocalFileRank and hasNewFlag as hasLatestAction. A null result is ignored, and JSON
     * errors are only logged.
     */
    void sendUserInfo (UserInfoResult result) {
        if (result != null) {
            try {
                JSONObject object = new JSONObject();
                object.put("gradeName", result.gradeName);
                object.put("lv", result.gradeLevel);
                object.put("nickName", result.nickName);
                object.put("userId", result.userId);
                object.put("sign", result.sign);
                object.put("shelfLocalFileRank", result.shelfRankSummary);
                object.put("fan", result.fansCount);
                object.put("attention", result.attentionCount);
                object.put("defPoint", result.defPoint);
                object.put("privateMessage", result.privateMessageCount);
                object.put("hasLatestAction", result.hasNewFlag);
                if (view != null) {
                    view.post(new UserInfoScript(this, object));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Sends whatever avatar path UserManager holds; UserLogoScript decides how to show it, and a
     * null path gets the default image.
     */
    void sendCurrentUserLogo () {
        String logoPath = UserManager.getAvatarPath();
        sendUserLogo(logoPath);
    }
    
    /**
     * The reply comes back to handler case 2 and is parsed by UserInfoThread.
     */
    void requestPersonalData () {
        if (dataRequest == null) {
            dataRequest = new ApiRequest(mContext, handler);
        }
        String url = ApiHelper.buildUserInfoUrl();
        dataRequest.get(url, MSG_USER_INFO);
    }
    
    /**
     * Nothing is posted without a view; the path may be a URL, a local file or null.
     */
    void sendUserLogo (String logoPath) {
        if (view != null) {
            view.post(new UserLogoScript(this, logoPath));
        }
    }
    
    /**
     * Skips null or empty paths and any logo already cached under imageCacheDir plus getFileName.
     * A new download is tagged downloadLogo, so DownloadStatusListener broadcasts and stores the
     * path when it completes. logoUrl is updated even when no download starts.
     */
    void downloadLogo(String logoPath) {
        if (logoPath != null && !logoPath.contentEquals("")) {
            logoUrl = logoPath;
            String logoFile = AppConfig.imageCacheDir
                    + ConfigService.getFileName(logoPath);
            if (!fileExists(logoFile)) {
                downloadUtil.setUrl(logoPath)
                        .setSavePath(logoFile)
                        .start("downloadLogo", true);
            }
        }
    }

    /**
     * True only for an existing regular file; a directory at the path counts as missing.
     */
    boolean fileExists(String path) {
        File file = new File(path);
        if (file.exists() && !file.isDirectory()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Needs a page callback and a non-empty reply. The reply's list array is rewrapped, so
     * {"list":[...]} becomes {"dynDataArray":[...]}. Parse errors are logged, and nothing is sent.
     */
    void sendDynData(String json) {
        if (dynDataCallback != null
                && !dynDataCallback.contentEquals("")) {
            if (json != null && !json.contentEquals("")) {
                try {
                    JSONObject obj = new JSONObject(json);
                    JSONArray array = obj.getJSONArray("list");
                    JSONObject dynObj = new JSONObject();
                    dynObj.put("dynDataArray", array);
                    if (view != null) {
                        view.post(new DynDataScript(this, dynObj));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void requestList(String cdate) {
        if (dataRequest == null) {
            dataRequest = new ApiRequest(mContext, handler);
        }
        // clearDownloads releases the old manager, so downloadInit must follow it before any
        // download starts.
        clearDownloads();
        downloadInit();
        // With no cloudClient, an empty URL is requested.
        String url = cloudClient == null ? "" : cloudClient.getFullUrl();
        dataRequest.get(url, MSG_LIST);
    }

    /**
     * Each call replaces the manager and helper and adds a fresh listener, so tags recorded
     * earlier belong to the old helper.
     */
    private void downloadInit() {
        mDownloadManager = new com.readingjoy.downloadmanager.api.DownloadManager(mContext
                .getContentResolver(), mContext.getPackageName());
        downloadUtil = new DownloadHelper(mDownloadManager);
        mDownloadManager.addListener(mContext, new DownloadStatusListener(
                this));
    }

    /**
     * Downloads each favorite's user logo and image into imageCacheDir, named by the MD5 of its
     * URL. Empty URLs and files already present are skipped. The downloadUserLogo and downloadImg
     * tags let the listener skip these downloads when they finish.
     */
    void cacheImages(ArrayList<FavoriteData> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                FavoriteData data = list.get(i);
                String logo = data.userLogo;
                String img = data.imageUrl;
                if (logo != null && !logo.contentEquals("")) {
                    File file = new File(AppConfig.imageCacheDir
                            + Md5Utils.getMD5String(logo));
                    if (!file.exists()) {
                        downloadUtil
                                .setUrl(logo)
                                .setSavePath(AppConfig.imageCacheDir
                                        + Md5Utils.getMD5String(logo))
                                .start("downloadUserLogo", false);
                    }
                }
                if (img != null && !img.contentEquals("")) {
                    File file = new File(AppConfig.imageCacheDir
                            + Md5Utils.getMD5String(img));
                    if (!file.exists()) {
                        downloadUtil
                                .setUrl(img)
                                .setSavePath(AppConfig.imageCacheDir
                                        + Md5Utils.getMD5String(img))
                                .start("downloadImg", false);
                    }

                }
            }
        }
    }

    /**
     * Favorites go to the collect callback first, images are cached on a new thread, then opt data
     * is requested for the ids and the save array is sent. A null list does nothing.
     */
    private void processCollections(ArrayList<FavoriteData> list) {
        if (list != null) {
            sendFavorites(list, collectCallback);
            new ImageCacheThread(this, list).start();
            ArrayList<String> idList = extractIds(list);
            loadOptData(idList);
            sendSaveArray(idList);
        }
    }

    /**
     * Marks every id as saved; for example, ids a and b give
     * {"saveArray":[{"krId":"a","saveStatus":1},{"krId":"b","saveStatus":1}]}. Nothing is sent
     * without a save callback or when the list is empty.
     */
    private void sendSaveArray(ArrayList<String> idList) {
        if (saveCallback != null && !saveCallback.contentEquals("")) {
            if (idList != null && idList.size() != 0) {
                try {
                    JSONObject targetObj = new JSONObject();
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < idList.size(); i++) {
                        JSONObject obj = new JSONObject();
                        obj.put("krId", idList.get(i));
                        obj.put("saveStatus", 1);
                        array.put(obj);
                    }
                    targetObj.put("saveArray", array);
                    if (view != null) {
                        view.post(new SaveStatusScript(this, targetObj));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Keeps list order, including any duplicate or null ids; null input gives an empty list.
     */
    ArrayList<String> extractIds(ArrayList<FavoriteData> list) {
        ArrayList<String> idList = new ArrayList<String>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                FavoriteData data = list.get(i);
                idList.add(data.id);
            }
            return idList;
        } else {
            return idList;
        }
    }

    /**
     * Returns without work when cbName is null or empty; otherwise list must be non-null. Each
     * image field is written twice, once through putImageUrl and once raw as sourceUserLogo or
     * sourceImgUrl.
     */
    public void sendFavorites(ArrayList<FavoriteData> list, String cbName) {
        if (cbName != null && !cbName.contentEquals("")) {
            final int size = list.size();
            JSONArray array = new JSONArray();
            for (int i = 0; i < size; i++) {
                JSONObject object = new JSONObject();
                FavoriteData data = list.get(i);
                JsonUtils.putString(object, data.userId, "userId");
                JsonUtils.putImageUrl(object, data.userLogo, "userLogo");
                JsonUtils.putImageUrl(object, data.imageUrl, "imgUrl");
                JsonUtils.putString(object, data.userLogo, "sourceUserLogo");
                JsonUtils.putString(object, data.imageUrl, "sourceImgUrl");
                JsonUtils.putString(object, data.id, "id");
                JsonUtils.putString(object, data.content, "content");
                JsonUtils.putString(object, data.sort, "sort");
                JsonUtils.putDate(object, data.cdate, "cdate");
                JsonUtils.putString(object, data.sourceUrl, "sourceUrl");
                JsonUtils.putString(object, data.epubUrl, "epubUrl");
                JsonUtils.putString(object, data.nickName, "nickName");
                JsonUtils.putInt(object, data.publish, "publish");
                JsonUtils.putInt(object, data.open, "open");
                JsonUtils.putString(object, data.title, "title");
                JsonUtils.putString(object, data.packageSize, "packageSize");
                array.put(object);
            }
            JSONObject finalObject = new JSONObject();
            try {
                finalObject.put("favoriteJsonArray", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (null != view) {
                view.post(new FavoritesScript(this, cbName, finalObject));
            }
        }
    }

    /**
     * Page callback names; each is null until its setter runs, and a null or empty name turns off
     * what it triggers.
     */
    String favoriteCallback;
    private String collectCallback;
    String saveCallback;
    String dynDataCallback;

    @Override
    public void setFavoriteCallback(String callback) {
        this.favoriteCallback = callback;

    }

    @Override
    public void setCollectCallback(String callback) {
        this.collectCallback = callback;
    }

    @Override
    public void setSaveCallback(String callback) {
        this.saveCallback = callback;
    }

    @Override
    public void setDynDataCallback(String callback) {
        this.dynDataCallback = callback;
    }

    /**
     * Reads the category's favorites from local storage and runs them through the same pipeline as
     * a fetched list; always returns true.
     */
    @Override
    public boolean loadFavorites(String category) {
        ArrayList<FavoriteData> knowledgeList = CollectionManager
                .getInstance().queryFavorites(category);
        processCollections(knowledgeList);
        return true;
    }

    /**
     * The quality value 100 has no effect for PNG, which is lossless.
     */
    public byte[] bitmapToPng(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Reads the file in a single read sized by available(), then Base64-encodes the bytes with
     * flag 2. Returns null when opening or reading throws IOException.
     */
    public String readFileBase64(String filePath) {
        String base64 = null;
        try {
            InputStream inputStream = new FileInputStream(filePath);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            base64 = FileUtils.encodeToString(buffer, 2);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return base64;
    }
    
    /**
     * Returns null for a null or empty URL, or the literal text null. Otherwise it appends the
     * common query string with & when the URL already has a query, so a?x=1 becomes a?x=1&params
     * and a becomes a?params.
     */
    private String appendCommonParams(String url) {
        String targetUrl = null;
        if (url != null && !url.contentEquals("") && !url.contentEquals("null")) {
            String params = ApiHelper.buildQueryString(mContext, null);
            if (url.contains("?")) {
                targetUrl = url + "&" + params;
            } else {
                targetUrl = url + "?" + params;
            }
        }
        return targetUrl;
    }

    /**
     * The save array goes out before the request. Ids are comma-joined, so [7, 9] gives ids=7,9,
     * and the reply reaches handler case 1. A null or empty list stops after the save array.
     */
    @Override
    public void loadOptData(ArrayList<String> krIds) {
        sendSaveArray(krIds);
        if (krIds == null || krIds.size() == 0) {
            return;
        }
        if (dataRequest == null) {
            dataRequest = new ApiRequest(mContext, handler);
        }
        String idStr = "";
        for (int i = 0; i < krIds.size(); i++) {
            if (idStr.contentEquals("")) {
                idStr = idStr + krIds.get(i);
            } else {
                idStr = idStr + "," + krIds.get(i);
            }
        }
        String url = "http://s.books.example/mobile/reader/bs/knowledge/getOptData?ids="
                + idStr;
        url = appendCommonParams(url);
        dataRequest.get(url, MSG_DYN_DATA);
    }

    /**
     * Called from the handler and from ListLoadThread; view must be non-null.
     */
    public void finishLoading() {
        view.hideLoading();
    }

    /**
     * The reply to this list fetch goes to handler case 0.
     */
    @Override
    public void requestDefaultList() {
        requestList("0");
    }

    @Override
    public boolean hasFavorites() {
        return CollectionManager.getInstance().hasCollections();
    }

    /**
     * Copies the tag map so the loop works on a snapshot, removes each tagged download, then
     * releases the manager from the context.
     */
    @Override
    public void clearDownloads() {
        if (null != mDownloadManager && null != downloadUtil) {
            Map<Long, String> tags = new HashMap<Long, String>();
            tags.putAll(downloadUtil.getTags());
            for (Long l : tags.keySet()) {
                mDownloadManager.remove(l);
            }
        }
        if (mDownloadManager != null) {
            mDownloadManager.release(mContext);
        }
    }

}
