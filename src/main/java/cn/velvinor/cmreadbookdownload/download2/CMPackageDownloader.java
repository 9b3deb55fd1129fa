/*
 * Runs one book or chapter download through the ObleTec SDK and the app's own server API.
 * downloadPackage copies a DownloadRequest into currentTask and loads the book from the local
 * database. It then takes one of three paths: it posts a resource request when the book is missing
 * or has package status, it asks the SDK for the whole book, or it fetches one chapter, either the
 * current one or the next. When there is no next chapter, it posts a notification request instead.
 * SDK calls run on worker threads started by sendRequest and report to the handler fields, which
 * read and update currentTask and call callback. Without an SDK token or registration flag, the
 * read methods register, record subscribeAction and request a token, and TokenHandler then replays
 * the pending call.
 */
package cn.velvinor.cmreadbookdownload.download2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.chapter.CmChapterQuery;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.cmreadbookdownload.save.BookTypeConstants;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.api.ApiRequest;
import cn.velvinor.service.api.BookInfo;
import cn.velvinor.service.api.ChapterItem;
import cn.velvinor.user.UserManager;

import com.obletec.sdk.Action;
import com.obletec.sdk.ObleTec;
import com.obletec.sdk.exception.ParamsErrorException;
import com.obletec.sdk.exception.PermissionErrorException;
import com.obletec.sdk.presenter.model.SDKProperties;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class CMPackageDownloader {
    
    /**
     * The task being served, replaced on each downloadPackage call and read and written by every
     * handler, so replies that arrive after a newer call see the newer task.
     */
    DownloadTask currentTask;
    /**
     * Listener from the latest downloadPackage call; ChapterInfoHandler calls onSubscribeSuccess
     * on it only when it is non-null.
     */
    PackageDownloadListener callback;
    /**
     * Created in downloadPackage; cancelDownload checks it for null, but reportStatistics and
     * reportDownloadStatistics use it directly, so they need downloadPackage to have run first.
     */
    private ApiRequest mNet;
    
    /**
     * Static, so it is shared by all instances; it becomes true only when ObleTec init returns
     * normally, and nothing here sets it back to false.
     */
    private static boolean isCMRegisted = false;
    
    /**
     * These handlers use the no-argument Handler constructor, so they bind to the looper of the
     * thread that builds the downloader, which must have one, and their replies run on that
     * thread.
     */
    Handler tokenHandler = new TokenHandler(this);
    /**
     * Receives the result of checkAgentOrder started by checkNextChapterOrder.
     */
    private Handler orderHandler = new PurchaseResultHandler(this);
    /**
     * Package-visible so TokenHandler can route a replayed getChapterInfo or downloadContent
     * request to the same receivers as a direct call.
     */
    final Handler chapterInfoHandler = new ChapterInfoHandler(this);
    final Handler contentHandler = new ContentResultHandler(this);
    
    /**
     * Data bundle of the last chapter-info reply, stored by ChapterInfoHandler.
     */
    Bundle mBundle;

    // 取消网络请求
    public void cancelDownload() {
        // Only requests made through mNet are cancelled; worker threads already started by
        // sendRequest are not touched here.
        log("cancelNetConnect:start");
        if (mNet != null) {
            log("cancelNetConnect:mNet != null");
            // 41 is the same tag the resource-id post in downloadPackage uses.
            mNet.cancel(41);
            
        }
    }

    /**
     * 获取书籍的计费类型
     */
    private int getFeeType(String bookid) {
    	// Reads the value stored under feetypebookid_ plus bookId; a missing, empty or non-numeric
    	// value keeps the default 13, e.g. "7" gives 7 and "abc" gives 13.
    	log("getfeetype:start");
        int feetype = 13;
        String fee_type = ReadingJoyApp.sysService.getString("feetypebookid_" + bookid, null);
        if (fee_type != null && !fee_type.equals("")) {
        	log("getfeetype: type != null && !type.equals(\"\")");
            try {
            	
                feetype = Integer.valueOf(fee_type);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        log("getfeetype:end");
        return feetype;
    }
    
    /**
     * Needs currentTask to be set, as it reads currentTask.bookId; setPackage limits delivery to
     * receivers in this app, and the status sent is always 11.
     */
    public void sendDownloadBroadcast(Context context) {
        log("getContentHandler dismissLoading");
        if (context != null) {
            Intent in = new Intent();
            in.setPackage(context.getPackageName());
            in.putExtra("bookId", currentTask.bookId);
			in.putExtra("status", 11);
            in.setAction("action.cn.iyd.swsw.book.download");
			context.sendBroadcast(in);
		}
    }

    /**
     * request must not be null, since it is read again after the copy block; each call replaces
     * callback, currentTask and mNet.
     */
    public void downloadPackage(Context appContext, DownloadRequest request, PackageDownloadListener listener) {
        log("downloadPackage: start");
        this.callback = listener;
        // A fresh task each call, so state left by an earlier task, such as subscribeAction or
        // payType, is dropped.
        currentTask = new DownloadTask();
        if (request != null) {
        	currentTask.bookId = request.bookId;
        	currentTask.cmBookId = request.cmBookId;
        	currentTask.isDownloadAll = request.isDownloadAll;
        	currentTask.chapterId = request.chapterId;
        	currentTask.cmChapterId = request.cmChapterId;
        	currentTask.isBeginPage = request.isBeginPage;
        	currentTask.referer = request.referer;
        	log("downloadPackage: pInfo != null bookId: " + currentTask.bookId + "cmBookId:" + currentTask.cmBookId + "cmChapterId:" + currentTask.cmChapterId + "chapterId:" + currentTask.chapterId);
        }
        
        // Replaces any bookInfo the caller supplied with the database copy, which is null when no
        // entry exists for this book and the current user.
        request.bookInfo = this.getBookInfoFromDB(ReadingJoyApp.appInstance,request.bookId);
        if (request.bookInfo != null) {// 从数据库中获取book书籍信息
            log("downloadPackage: pInfo.bookInfo != null");
            currentTask.bookInfo = request.bookInfo;
        }
        
        // A new ApiRequest per call; its replies are handled on the main looper by
        // PackageResultHandler, which also receives the listener, request and context.
        mNet = new ApiRequest(appContext, new PackageResultHandler(this, Looper.getMainLooper(), listener,request, appContext));
        log("lfff downloadPackage: pInfo.isDownloadCurChapter:" + request.isDownloadCurChapter + "pInfo.cmChapterId" + !TextUtils.isEmpty(request.cmChapterId));
        // The SDK paths run only for a stored book whose status is not STATUS_PACKAGE; any other
        // case falls to the resource-id post with tag 41.
        if (request.bookInfo != null && !request.bookInfo.bookStatus.equals(BookTypeConstants.STATUS_PACKAGE)) {
        	log("downloadPackage: else");
        	HashMap<String, String> params = new HashMap<String, String>();
    		// Branch order sets priority: isDownloadAll first, then isBeginPage, isEndPage, then
    		// isDownloadCurChapter. Every chapter branch needs a non-empty cmChapterId, so a
    		// request with none of these sends nothing.
    		if (request.isDownloadAll) {
                readContent(request.cmBookId, contentHandler);
            } else if (request.isBeginPage && !TextUtils.isEmpty(request.cmChapterId)) {
                log("downloadPackage: pInfo.isEndPage = " + request.isEndPage + " pInfo.isBeginPage = " + request.isBeginPage + "pInfo.chapterId" + request.chapterId);
                // Looks up the chapter after chapterId; null means there is none, which leads to
                // the server post instead of an SDK call.
                ChapterItem nextChapter = CmChapterQuery.getNextChapter(
                        request.bookId, request.chapterId);// 是否有下一章
                if (nextChapter == null) {
                    // Builds parameters from bookId, chapterId and 30, adds the referer, and posts
                    // them with tag 5445 so PackageResultHandler can tell this reply apart.
                    List<NameValuePair> paramsList = ApiHelper
                            .buildPagedChapterParams(request.bookId,
                                    request.chapterId, 30);
                    paramsList=ApiHelper.appendRefAndMerchant(paramsList,request.referer);
					Log.v("baobiao",AppConfig.getValue("baobiao")+"\n"+"ref="+request.referer+"\n"+"=========================");
                    mNet.post(
                            "http://z.booksvc.example/mobile/serverx/android/5.8",
                            paramsList, 5445);
                    log("downloadPackag: TAG_CM_NOTIFY_CONTENTID 通知追书失败 207");
                    // Keeps the chapter reached so far, used for the follow-up notification, under
                    // obletec_notify_zhuishu_reissue plus bookId.
                    saveLastChapterId(request.bookId, request.chapterId, "com.readingjoy.reader.book.download",request.cmChapterId);// 记录通知追书用的章节信息
                } else if(!TextUtils.isEmpty(nextChapter.cmChapterId)){
                	// Moves both the request and currentTask to the next chapter before fetching,
                	// because ChapterInfoHandler and TokenHandler read the ids from currentTask. A
                	// next chapter with an empty cmChapterId sends nothing.
                	currentTask.chapterId = request.chapterId = nextChapter.chapterId;
                	currentTask.cmChapterId = request.cmChapterId = nextChapter.cmChapterId;
					
					readChapterContent(request.cmBookId,
							request.cmChapterId, chapterInfoHandler);
                }
            } else if (request.isEndPage && !TextUtils.isEmpty(request.cmChapterId)) {
                // Same steps as the begin-page branch; reached only when isBeginPage is false.
                log("downloadPackage: pInfo.isEndPage = " + request.isEndPage + " pInfo.isBeginPage = " + request.isBeginPage);
                ChapterItem nextChapter = CmChapterQuery.getNextChapter(
                        request.bookId, request.chapterId);// 是否有下一章
                if (nextChapter == null) {
                    List<NameValuePair> paramsList = ApiHelper
                            .buildPagedChapterParams(request.bookId,
                                    request.chapterId, 30);
                    paramsList=ApiHelper.appendRefAndMerchant(paramsList,request.referer);
					Log.v("baobiao",AppConfig.getValue("baobiao")+"\n"+"ref="+request.referer+"\n"+"=========================");
                    mNet.post("http://z.booksvc.example/mobile/serverx/android/5.8",
                            paramsList, 5445);
                    log("downloadPackag: TAG_CM_NOTIFY_CONTENTID 通知追书失败 227");
                    saveLastChapterId(request.bookId, request.chapterId, "com.readingjoy.reader.book.download",request.cmChapterId);// 记录通知追书用的章节信息
                } else if(!TextUtils.isEmpty(nextChapter.cmChapterId)){
                	currentTask.chapterId = request.chapterId = nextChapter.chapterId;
                	currentTask.cmChapterId = request.cmChapterId = nextChapter.cmChapterId;
					readChapterContent(request.cmBookId,
							request.cmChapterId, chapterInfoHandler);
                }
            } else if (request.isDownloadCurChapter && !TextUtils.isEmpty(request.cmChapterId)) {
            	// Fetches the requested chapter itself instead of advancing to the next one.
            	log("lfff downloadPackage: pInfo.isDownloadCurChapter == true");
            	// 下载当前章节
                readChapterContent(request.cmBookId, request.cmChapterId, chapterInfoHandler);
            } else if (!request.isDownloadCurChapter && !TextUtils.isEmpty(request.cmChapterId)) {
                // Same next-chapter steps as the page branches, for a plain request that does not
                // ask for the current chapter.
                log("downloadPackage: pInfo.isDownloadCurChapter == false pInfo.bookId = " + request.bookId + "pInfo.chapterId" + request.chapterId);
                ChapterItem nextChapter = CmChapterQuery.getNextChapter(
                        request.bookId, request.chapterId);// 是否有下一章
                if (nextChapter == null) {
                    log("downloadPackage: isDownloadCurChapter == false nextChapter == null");
                    List<NameValuePair> paramsList = ApiHelper
                            .buildPagedChapterParams(request.bookId,
                                    request.chapterId, 30);
                    paramsList=ApiHelper.appendRefAndMerchant(paramsList,request.referer);
					Log.v("baobiao",AppConfig.getValue("baobiao")+"\n"+"ref="+request.referer+"\n"+"=========================");
                    mNet.post("http://z.booksvc.example/mobile/serverx/android/5.8",
                            paramsList, 5445);
                    log("downloadPackag: TAG_CM_NOTIFY_CONTENTID 通知追书失败 251");
                    saveLastChapterId(request.bookId, request.chapterId, "com.readingjoy.reader.book.download",request.cmChapterId);// 记录通知追书用的章节信息
                } else if(!TextUtils.isEmpty(nextChapter.cmChapterId)){
                	log("downloadPackage: isDownloadCurChapter == false nextChapter != null chapterId = " + nextChapter.chapterId + " cmChapterId = " + nextChapter.cmChapterId);
                	currentTask.chapterId = request.chapterId = nextChapter.chapterId;
                	currentTask.cmChapterId = request.cmChapterId = nextChapter.cmChapterId;
					readChapterContent(request.cmBookId,
							request.cmChapterId, chapterInfoHandler);
                }
            }
		} else {
			// Reached when the book is not in the database or has package status.
			log("downloadPackage: httpPost:tag=41");
			List<NameValuePair> paramsList = ApiHelper
					.buildResourceIdParams(request.bookId);
			paramsList=ApiHelper.appendRefAndMerchant(paramsList,request.referer);
			Log.v("baobiao",AppConfig.getValue("baobiao")+"\n"+"ref="+request.referer+"\n"+"=========================");
			mNet.post("http://z.booksvc.example/mobile/serverx/android/5.8", paramsList,
					41);
		}
        log("downloadPackage: end");
      }
    
    /**
     * 保存通知追书的最新一章cmchapid
     */
    final void saveLastChapterId(String bookId, String chapterId, String counterId,
            String cmChapterId){
    	// Overwrites any earlier record for the same book and is skipped when bookId or chapterId
    	// is null. A null cmChapterId is left out of the JSON, since JSONObject.put with a null
    	// value removes the key.
    	log("setLastChapterId1 BookId = " + bookId + " ChapterId = " + chapterId + "cmChapterId = " + cmChapterId);
        if(bookId == null || chapterId == null){
            return;
        }
        JSONObject temp = new JSONObject();
        try {
            temp.put("BookId", bookId);
            temp.put("ChapterId", chapterId);
            temp.put("CounterId", counterId);
            temp.put("cmChapterId", cmChapterId);
            
        } catch (JSONException e) {
            
            e.printStackTrace();
        }
        log("setLastChapterId temp = " + temp.toString());
        ReadingJoyApp.sysService.putString("obletec_notify_zhuishu_reissue" + bookId, temp.toString());
        
    }
    
    /**
     * 向mm请求access_token
     * @param tokenHandler 结果处理
     */
    final void requestAccessToken(Handler tokenHandler) {
    	// uid and nickname are the current user id, and account is that id plus a fixed suffix;
    	// the reply goes to the given handler.
    	log("accessToken start");
        HashMap<String,String> params = new HashMap<String, String>(); //accessToken参数
        String userid = UserManager.getUSER();
        log("accessToken userid = " + userid);
        String account = userid + "@obletec.com";
        params.put("uid", userid);
        params.put("account", account);
        params.put("nickname", userid);
        sendRequest(params, Action.access_token, tokenHandler);
        log("accessToken end");
    }
    
  /**
   * 咪咕注册
   */
    public static void registerObleTec() {
        //1.注册咪咕SDK
        if (ReadingJoyApp.appInstance != null) {
                //2.初始化SDK参数对象
            SDKProperties sdkProperties = new SDKProperties("YOUR_SDK_ACCOUNT", "YOUR_SDK_PASSWORD", "YOUR_CHANNEL_ID", "http://s.booksvc.example");
            // The flag is set only when init returns normally; on any exception it keeps its
            // value, and callers such as readChapterContent go on to request a token anyway.
            try {
                //3.咪咕SDK初始化
                ObleTec.getInstance().init(ReadingJoyApp.appInstance, sdkProperties);
                setCMRegisted(true); 
            } catch (ParamsErrorException e) {
                log("ParamsErrorException: catch e = " + e);
                e.printStackTrace();
            } catch (PermissionErrorException e) {
                log("PermissionErrorException: catch e = " + e);
                e.printStackTrace();
            } catch (Exception e){
                log("Exception: catch e = " + e);
                e.printStackTrace();
            }
        }
    }
    
    private static void setCMRegisted(boolean flag){
    	log("getCMRegisted flag = " + flag);
        isCMRegisted = flag;
    }
    
    public static boolean isCMRegisted(){
    	log("getCMRegisted12 isCMRegisted = " + isCMRegisted);
        return isCMRegisted;
    }
    
    /**
     * Skips null and empty messages; each line is prefixed with the class name and sent to the app
     * log service at debug level.
     */
    static void log(String msg) {
        if (!"".equals(msg) && msg != null) {
            ReadingJoyApp.logService.log("[COMMON]", "[DEBUG]", "CMPackageDownloader " + msg, false);
        }
    }
    
    /**
     * 获取当前章节内容信息
     * @param contentId  书籍id
     * @param chapterId  章节Id
     * @param listener 结果回调
     */
    final void readChapterContent(String contentId, String chapterId, Handler listener) {
    	log("readChapterContent start");
        log("readChapterContent isCMRegisted = " + isCMRegisted +" ObleTec.mSDK_access_token != null: " + (ObleTec.mSDK_access_token != null));
        // Without a token or registration flag, the chapter is not requested now. The method
        // registers, marks subscribe_chapter and asks for a token, and TokenHandler then sends
        // getChapterInfo with currentTask's ids, not these arguments, to chapterInfoHandler, so
        // the listener passed here is unused on that path.
        if (ObleTec.mSDK_access_token == null || !isCMRegisted()) {
        	log("readChapterContent ObleTec.mSDK_access_token == null");
            registerObleTec();
            currentTask.subscribeAction = "subscribe_chapter";
            requestAccessToken(tokenHandler);
        } else {
        	log("readChapterContent download chapter");
            HashMap<String,String> params = new HashMap<String, String>();  
            params.put("contentId", contentId);
            params.put("chapterId", chapterId);
            sendRequest(params,Action.getChapterInfo, listener);
        }
        log("readChapterContent: readChapterContent end");
    }
    
    /**
     * 获取全书内容，开始下载
     * @param contentId
     * @param listener
     */
    final void readContent(String contentId, Handler listener) {
    	log("readContent start");
        log("readContent isCMRegisted = " + isCMRegisted +" ObleTec.mSDK_access_token != null: " + (ObleTec.mSDK_access_token != null));
        // Same deferral as readChapterContent; the subscribe_downlad value must match the string
        // TokenHandler checks, which then sends downloadContent for currentTask.cmBookId to
        // contentHandler.
        if (ObleTec.mSDK_access_token == null || !isCMRegisted()) {
        	log("readContent ObleTec.mSDK_access_token == null");
            registerObleTec();
            
            currentTask.subscribeAction = "subscribe_downlad";
            requestAccessToken(tokenHandler);
        } else {
        	log("readContent download all");
            HashMap<String,String> params = new HashMap<String, String>();
            params.put("contentId", contentId);
            
            sendRequest(params,Action.downloadContent, listener);
        }
        log("readContent end");
    }
    
    /**
     * Posts to the main looper so the toast is shown from the UI thread whatever thread calls
     * this.
     */
    final void showToast(Context context, final String message) {
        new Handler(Looper.getMainLooper()).post(new ToastRunnable(this, context, message));
    }
    
    /**
     * Passes the CM book and chapter ids to the SDK's checkAgentOrder, with orderHandler receiving
     * its result.
     */
    final void checkNextChapterOrder(String cmBookId,String cmChapterId) {
    	log("canDownloadNextChapter start");
        ObleTec.getInstance().checkAgentOrder(cmBookId, cmChapterId, orderHandler);
        log("canDownloadNextChapter end");
    }
    
    /**
     * Each call starts a new CmInvokeThread, so SDK work runs off the calling thread and reports
     * back through the given handler.
     */
    void sendRequest(HashMap<String, String> params, Action action, Handler listener){
        new CmInvokeThread(this, action, params, listener).start();
    }
    
    /**
     * The base has no '?', so the else branch builds the query. For counterId c, bookId 5,
     * chapterId 9 and price 0 it gives statistics?counter_id=c&<common
     * query>&book_id=5&chapter_id=9&price=0, sent as a GET with the given tag.
     */
    final void reportStatistics(String bookId, String chapterId, String counterId,
            String price,int TAG_STATS_COUNT){
		String baseUrl = "http://s.booksvc.example/mobile/reader/statistics";

		String base = ApiHelper.buildQueryString(ReadingJoyApp.appInstance,"");
        if (baseUrl.contains("?")) {
			baseUrl += ("&counter_id=" + counterId + "&" + base + "&book_id="
					+ bookId + "&chapter_id=" + chapterId + "&price=" + price);
        } else {
			baseUrl += ("?" + "counter_id=" + counterId + "&" + base
					+ "&book_id=" + bookId + "&chapter_id=" + chapterId
					+ "&price=" + price);
        }
        mNet.get(baseUrl, TAG_STATS_COUNT);
    }
    
    /**
     * Same query shape as reportStatistics, but with a fixed full-download counter id and only
     * book_id added, sent with tag 5450.
     */
    final void reportDownloadStatistics(String bookId){
        String baseUrl = "http://s.booksvc.example/mobile/reader/statistics";
		String base = ApiHelper.buildQueryString(ReadingJoyApp.appInstance,
				"");
        if (baseUrl.contains("?")) {
			baseUrl += ("&counter_id=com.readingjoy.reader.book.download.full"
					+ "&" + base + "&book_id=" + bookId);
        } else {
			baseUrl += ("?" + "counter_id=com.readingjoy.reader.book.download.full"
					+ "&" + base + "&book_id=" + bookId);
        }
        mNet.get(baseUrl, 5450);
    }
    
    /**
     * 从数据库中根据bookId 取出书籍信息
     * @param context
     * @param bookId
     * @return
     */
	private BookInfo getBookInfoFromDB(Context context, String bookId) {
		// Returns null when the helper finds no entry for bookId and the current user; otherwise
		// it copies the display fields and adds feeType from getFeeType.
		log("getBookInfoFromDB:start");

		BookInfo book = null;

		log("getBookInfoFromDB:!MemberMgr.getMemberInfo(Userinfor.getUSER()).isSubscribed");
		BookDataHelper helper = new BookDataHelper();
		BookEntry bookList = helper.getBookById(context, bookId, UserManager.getUSER());

		if (bookList != null) {
			log("getBookInfoFromDB:bookList != null");
			book = new BookInfo();
			book.bookId = bookList.bookId;
			book.name = bookList.name;
			book.author = bookList.author;
			book.bookStatus = bookList.bookStatus;
			book.bookType = bookList.bookType;
			book.feeType = getFeeType(bookId);
			book.icon = bookList.icon;
			log("getBookInfoFromDB book.bookStatus=" + book.bookStatus + " bookList.icon = " + bookList.icon
					+ "bookid" + book.bookId + "name" + book.name);
		}

		log("getBookInfoFromDB:end");


		return book;
	}
  
}
