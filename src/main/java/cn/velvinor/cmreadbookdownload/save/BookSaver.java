/*
 * Saves a downloaded book or chapter into the local library. saveBook and saveChapter validate
 * their input, then create a fresh SaveResult and a Handler bound to the calling thread, and pass
 * both to BookTypeConstants to unzip the file. When that handler receives the outcome, it calls
 * addBookMeb, which either updates an existing book record or inserts a new book, its
 * other-platform record and a shelf entry. Input errors are shown as toasts posted to the main
 * looper.
 */
package cn.velvinor.cmreadbookdownload.save;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.bookcity.BookIdUtil;
import cn.velvinor.bookcity.DownloadRecord;
import cn.velvinor.bookcity.ShelfManager;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.cmreadbookdownload.download2.DownloadTask;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.service.reading.BookReadManager;
import cn.velvinor.user.UserManager;

public class BookSaver {
	
	/**
	 * 更新本地书籍数据
	 */
	private void updateBookData(Context context, SaveInfo saveInfo, SaveResult result) {
		log("updateBookData  start");
		
			log("updateBookData  saveInfo.workDir == StaticData.MEMBER_DIR false");
			
			//查看该书是否存在
			BookDataHelper bookDataHelper = new BookDataHelper();
			// Only reached from addBookMeb after bookInfo was checked, so bookInfo is non-null
			// here; a book with no row for the current user is left unchanged.
			BookEntry bookEntry = bookDataHelper.getBookById(context, result.bookId, UserManager.getUSER());
			if(bookEntry!=null){
				log("updateBookData  bookList != null");
				bookEntry.url = result.url;
				// The status text "全本" maps to FULL_BOOK; any other value, null included, maps to
				// SERIAL_BOOK.
				if ("全本".equalsIgnoreCase(saveInfo.bookInfo.bookStatus)) {
					bookEntry.bookStatus = BookTypeConstants.FULL_BOOK;
				}else{
					bookEntry.bookStatus = BookTypeConstants.SERIAL_BOOK;
				}
				bookEntry.author = saveInfo.bookInfo.author;
				bookEntry.date = System.currentTimeMillis();
				bookDataHelper.updateBook(context, UserManager.getUSER(), bookEntry);
				ShelfManager.getInstance(context).fetchAndAddLocal(bookEntry.bookId);
			}
		log("updateBookData  end");
	}
	
	/**
	 * 保存书籍meb文件方法
	 */
	private void saveMeb(Context context, SaveInfo saveInfo, SaveCallback callback, SaveResult result) {
		log("saveMeb  start");

		// 解压并移动章节文件
		SaveBookHandler saveHandler = new SaveBookHandler(this, result, context, saveInfo, callback);
		explainSavebook(context, saveInfo.filePath, saveInfo, saveHandler, result);
		
		log("saveMeb  end");
	}
	
	private void saveMebChapter(Context context, DownloadTask downloadTask, SaveResult result, SaveCallback callback){
		log("saveMebChapter  start");
		SaveInfo saveInfo = new SaveInfo();
		saveInfo.bookId = downloadTask.bookId;
		saveInfo.cmBookId = downloadTask.cmBookId;
		saveInfo.chapterId = downloadTask.chapterId;
		saveInfo.cmChapterId = downloadTask.cmChapterId;
		saveInfo.bookInfo = downloadTask.bookInfo;
		saveInfo.filePath = downloadTask.savePath;
		// isDownloadAll fills preview, and savePath becomes the file to unzip.
		saveInfo.preview = downloadTask.isDownloadAll;
		saveInfo.order = downloadTask.order;
		
		SaveChapterHandler saveHandler = new SaveChapterHandler(this, result, context, saveInfo, callback);
		new BookTypeConstants().unzipChapter(downloadTask, result, saveHandler);
		log("saveMebChapter  end");
	}
	
	private void explainSavebook(Context context, String filePath, SaveInfo saveInfo, Handler saveHandler, SaveResult result) {
		log("explainSavebook  start");
		new BookTypeConstants().unzipBook(filePath, saveInfo, saveHandler , result);
		log("explainSavebook  end");
	}
	
	final void log(String log){
		if (!"".equals(log) && log != null) {
			ReadingJoyApp.logService.writeLog("[COMMON]", "[DEBUG]", "BookSaver->" + log, false);
		}
	}
	
	/**
	 * 添加meb书籍到书籍表和书架
	 * @param context
	 * @param saveInfo
	 * @param result
	 */
	final void addBookMeb(Context context, SaveInfo saveInfo, SaveResult result) {
		log("addBookMeb start");
		// With no book info nothing is written, yet both handlers still report status 1
		// afterwards.
		if (saveInfo.bookInfo == null) {
			log("addBookTxt saveInfo.bookInfo == null");
		}
		else if(new BookReadManager(context, 0).hasBookRecord(saveInfo.bookId)){
			log("addBookTxt new ManageBookAPI(context, saveInfo.workDir).isBookExist(saveInfo.bookId)");
			updateBookData(context, saveInfo, result);
		}
		else {
			String name = saveInfo.bookInfo.icon;
			
			//创建BookEntry对象，属性赋值并添加到book表
			BookEntry book = new BookEntry();
			book.bookId = saveInfo.bookId;
			book.name = saveInfo.bookInfo.name;
			book.author = saveInfo.bookInfo.author;
			if ("全本".equalsIgnoreCase(saveInfo.bookInfo.bookStatus)) {
				book.bookStatus = BookTypeConstants.FULL_BOOK;
			}else{
				book.bookStatus = BookTypeConstants.SERIAL_BOOK;
			}
			book.cover = saveInfo.bookInfo.cover;
			book.summary = saveInfo.bookInfo.summary;

			book.bookType = 0;
			book.url = result.url;
			book.date = System.currentTimeMillis();
			book.category = BookIdUtil.getSortKey(book.name, 100);
			// The sort letter is the first character of the sort key: a key starting with "s"
			// gives "S", while a digit or other non-letter start gives "#".
			String IBSPY = book.category.substring(0, 1).toUpperCase();
			if (IBSPY.matches("[A-Z]")) {
				log("addBookTxt sortString.matches(\"[A-Z]\")");
				book.sortLetter = IBSPY.toUpperCase();
			} else {
				log("addBookTxt !sortString.matches(\"[A-Z]\")");
				book.sortLetter = "#";
			}
			book.sortType = 0;
			book.icon = name;
			book.sortId = 1;
			book.size = 0L;
			book.tag = "未分类";
			book.publisher = "";
			BookDataHelper bookDataHelper = new BookDataHelper();
			bookDataHelper.insertBook(context, UserManager.getUSER(), book);
			
			// A new book also gets a record linking its id to the other platform's book id.
			DownloadRecord dr = new DownloadRecord();
			dr.bookId = saveInfo.bookId;
			dr.cmBookId = saveInfo.cmBookId;
			bookDataHelper.insertCmBook(context, dr);
			
			ShelfManager.getInstance(context).addToStore(book);
	
			log("addBookMeb end");
		}
	}
	
	private void showToast(Context context, String errorCode){
		new Handler(Looper.getMainLooper()).post(new SaveToastTask(this, context, errorCode));
	}
	
	/**
	 * 保存文件主方法
	 * @param context
	 * @param saveInfo
	 * @param callback
	 */
	public void saveBook(Context context, SaveInfo saveInfo, SaveCallback callback) {
		log("saveBook  start");
		
		//空指针
		if(context == null){
			// A null context returns with only a log entry and no callback.
			log("saveBook  context == null");
			return;
		}

		if (saveInfo == null) {
			showToast(context, "error:10086401");
			
			return;
		}
		
		if (TextUtils.isEmpty(saveInfo.filePath)) {
			// An empty path or a missing callback also resets the book's save state before the
			// toast.
			BookDownLoadUtil.setSaveState(saveInfo.bookId, false);
			
			showToast(context, "error:10086402");
			
			return;
		}
		
		if (callback == null) {
			BookDownLoadUtil.setSaveState(saveInfo.bookId, false);
			
			showToast(context, "error:10086403");
			
			return;
		}
		
		SaveResult result = new SaveResult();
		
		//保存meb文件
		this.saveMeb(context, saveInfo, callback, result);
		
		log("saveBook  end");
	}
	
	public void saveChapter(Context context, DownloadTask downloadTask, SaveCallback callback){
		log("saveChapter  start");
		//空指针
		if(context == null){
			log("saveBook  context == null");
			return;
		}

		// Chapter saves check the task and callback but not the save path, and change no save
		// state on these early returns.
		if (downloadTask == null) {
			showToast(context, "error:10086401");
			
			return;
		}
		
		if (callback == null) {
			showToast(context, "error:10086403");
			
			return;
		}
		
		SaveResult result = new SaveResult();
		//保存meb文件
		this.saveMebChapter(context, downloadTask, result, callback);
		log("saveChapter  end");
	}
	
}
