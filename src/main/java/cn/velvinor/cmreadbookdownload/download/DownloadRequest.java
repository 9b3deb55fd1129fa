package cn.velvinor.cmreadbookdownload.download;

import cn.velvinor.service.api.BookInfo;

/**
 * Input to BookDownloader.downloadBook. bookId, transactionId and url must be non-empty, or the
 * request ends with status 3.
 */
public class DownloadRequest {

	/**
	 * 下载对象
	 * 
	 * @param bookId
	 *            我方系统书籍Id
	 * @param cmBookId
	 *            其他平台书籍Id
	 */
	public String bookId;
	public String cmBookId;
	public BookInfo bookInfo;

	/**
	 * 章节
	 * 
	 * @param chapterId
	 *            我方系统章节id
	 * @param cmChapterId
	 *            其他平台章节id
	 * @param chapterGroupId
	 *            我方系统章节组id
	 */
	public String chapterId;
	public String cmChapterId;
	public String chapterGroupId;
	
	/**
	 * 是否一次性购买全文
	 * 
	 * @param preview
	 */
	public boolean preview = false;

	/**
	 * 下载交易id
	 * 
	 * @param transactionId
	 *            我方系统下载派发的下载交易id
	 */
	public String transactionId;

	/**
	 * 下载路径
	 * 
	 * @param url
	 *            下载路径
	 */
	public String url;

	/**
	 * Used for logging only. transactionId, preview, chapterGroupId and bookInfo are left out.
	 */
	public String toString() {
		String log = "";
		log += "bookId=" + bookId;
		log += " cmBookId=" + cmBookId;
		log += " chapterId=" + chapterId;
		log += " cmChapterId=" + cmChapterId;
		log += " url=" + url;
		return log;
	}
}
