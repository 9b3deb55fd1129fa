/*
 * Starts and cancels a book file download through the readingjoy DownloadManager and reports
 * progress to a DownloadCallback through a shared DownloadResult. downloadBook validates the
 * request, derives the save directory and creates the manager in the downloadManager field. It
 * then posts a StartDownloadTask to the main-looper handler to register a DownloadChangeListener,
 * starts the download and stores its id with BookDownLoadUtil. cancelDownload later reads that
 * stored id and removes the download. Errors before the start are shown as numeric toasts on the
 * main thread and, once a callback exists, reported to it with status 3.
 */
package cn.velvinor.cmreadbookdownload.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.tabview.download.DownloadHelper;
import cn.velvinor.webreader.reader.ReaderView;

import com.readingjoy.downloadmanager.api.DownloadManager;

public class BookDownloader {
	
	private final int retryMax = 2;
	DownloadManager downloadManager;
	
	/**
	 * Writes a debug line prefixed with the class name; empty or null text is skipped.
	 */
	final void log(String log){
		if (!"".equals(log) && log != null) {
			ReadingJoyApp.logService.writeLog("[COMMON]", "[DEBUG]", "BookDownloader->" + log, false);
		}
	}
	
	/**
	 * Returns the book's cache path with ".download/" appended, or null when bookId is null or
	 * empty.
	 */
	private String getBookDownloadPath(String bookId, int bookType) {
		log("getBookDownloadPath start");

		String downloadPath = null;
		
		if (bookId == null || bookId.equals("")) {
			return downloadPath;
		}
		
		downloadPath = getBookCachePath(bookId, bookType) + ".download/";
		
		return downloadPath;
	}
	
	/**
	 * 获取缓存文件下的书籍路径
	 */
	private String getBookCachePath(String bookId, int bookType) {
		log("getBookCachePath start");
		String path = null;
		if (bookId == null || bookId.equals("")) {
			log("getBookDownloadPath bookid == null");
			return path;
		}
		// Type 1 reads from the alternate book directory; every other type, including the 0 passed
		// by downloadBook, reads from the main one.
		if(bookType == 1){
			path = ReaderView.getBookPath(bookId, AppConfig.getAltBookDir());
		}else{
			path = ReaderView.getBookPath(bookId, AppConfig.getBookDir());
		}
		
		return path;
	}
	
	/**
	 * Posting to the main looper lets this be called from any thread.
	 */
	public void showErrorToast(int errorCode) {
		new Handler(Looper.getMainLooper()).post(new ErrorToastTask(this, errorCode));
	}
	
	/**
	 * 下载书籍方法
	 * @param context
	 * @param handler 主线程的Handler
	 * @param request
	 * @param callback
	 */
	public void downloadBook(Context context, Handler handler, DownloadRequest request, final DownloadCallback callback) {
    	log("downloadBook start");
    	final DownloadResult result = new DownloadResult();
    	
    	if (request == null) {
    		showErrorToast(1008601);
    		return;
    	}
    	
    	// The result copies the request's identifiers so every callback carries them; a null
    	// callback still returns with only a toast.
    	result.retryCount = 0;
    	result.bookId = request.bookId;
    	result.chapterId = request.chapterId;
    	result.cmBookId = request.cmBookId;
    	result.bookInfo = request.bookInfo;
    	result.chapterGroupId = request.chapterGroupId;
    	result.cmChapterId = request.cmChapterId;
    	result.preview = request.preview;
    	result.transactionId = request.transactionId;
    	
    	if(callback == null){
    		
    		showErrorToast(1008602);
    		
    		return;
    	}
    	
    	// 状态 3 表示出错
    	if (context == null) {
    		
    		showErrorToast(1008603);
    		
    		result.status = 3;
    		callback.onDownloadResult(result);
    		
    		return;
    	}
    	
		if (TextUtils.isEmpty(request.bookId)) {
			
			showErrorToast(1008604);
			
			result.status = 3;
			callback.onDownloadResult(result);
			
			return;
		}
		
		if (TextUtils.isEmpty(request.transactionId)) {
			
			showErrorToast(1008605);
			
			result.status = 3;
			callback.onDownloadResult(result);
			
			return;
		}
		
		if (TextUtils.isEmpty(request.url)) {
			
			showErrorToast(1008606);
			
			result.status = 3;
			callback.onDownloadResult(result);
			
			return;
		}

    	String cachePath = getBookDownloadPath(request.bookId, 0);
		String filePath = cachePath + request.bookId + ".meb";
		System.out.println("dstFilePath = "+filePath);
		// Concatenation turns a null path into "null", so the check must use cachePath, not
		// filePath.
		if (cachePath == null || cachePath.equals("")) {
			
			showErrorToast(1008608);
			
			result.status = 3;
			callback.onDownloadResult(result);
			return;
		}
		
		// The listener must be registered on the main looper, so a handler bound to any other
		// looper is rejected with status 3.
		if(!handler.getLooper().equals(Looper.getMainLooper())){

			showErrorToast(1008607);
			
			result.status = 3;
			callback.onDownloadResult(result);
			return;
		}
		
		// Each call replaces the field with a new manager; StartDownloadTask and
		// DownloadChangeListener read it through this object, and cancelDownload reuses it.
		downloadManager = new DownloadManager(context.getContentResolver(), context.getPackageName());
		
		final DownloadHelper downloadTask = new DownloadHelper(downloadManager);
		
		downloadTask.setNotify(false);
		
		// Posted rather than run directly, so registration happens when the main looper reaches
		// it; if this method runs on the main thread, that is after start() below.
		handler.post(new StartDownloadTask(this, context, result, filePath, callback, downloadTask, request, cachePath));
		
		result.downloadId = downloadTask.setUrl(request.url).setSavePath(cachePath).start("bookdownload", true);
		
		// 状态 0 表示开始下载
		result.status = 0;
		
		
		callback.onDownloadResult(result);
		
		// Stored so cancelDownload can find the download by book id; the retry path overwrites it
		// with each new id.
		BookDownLoadUtil.saveDownloadId(request.bookId, result.downloadId);
		
		log("downloadBook end");
	}
	
	/**
	 * 取消下载
	 * @param c
	 * @param bookId
	 */
	public void cancelDownload(Context c, String bookId) {
		log("cancleDownload start");
		final long downloadId = BookDownLoadUtil.getDownloadId(bookId);
		
		// -1 means no id is stored for the book, so there is nothing to cancel.
		if (downloadId == -1L) {
			
			log("cancleDownload downloadId == -1L");
			
			return;
		}
		
		if (c == null) {
			
			showErrorToast(1008609);
			
			return;
		}
		
		// A manager is created when this instance has none, such as a downloader that never
		// started a download.
		if (downloadManager == null) {
			
			log("cancleDownload mDm == null");
			
			downloadManager = new DownloadManager(c.getContentResolver(), c.getPackageName());
		}
		
		downloadManager.remove(downloadId);
		
		log("cancleDownload end");
	}

}
