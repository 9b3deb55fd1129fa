package cn.velvinor.cmreadbookdownload.download;

import cn.velvinor.service.api.BookInfo;

/**
 * One instance per download. It is copied from the request and then changed in place by every
 * listener event. downloadId stays -1 until the download is enqueued.
 */
public class DownloadResult {
	
	/**
	 * 下载交易id
	 * @param transactionId 下载交易id
	 */
	public  String transactionId;
	/**
	 * 存储路径
	 * @param filePath 存储路径
	 */
	public String filePath;

	/**
	 * 重试次数
	 */
	public int retryCount;
	
	/**
	 * 下载id
	 */
	public long downloadId = -1L;
	
	public long totalBytes;
	public long downloadedBytes;
	public long fileSizeBytes;
	
	/**
	 * 下载状态
	 * @param status 下载状态
	 */
	public int status;
	
	/**
	 * 状态信息
	 */
	public String msg;
	
	/**
	 * 我方系统书籍Id
	 */
	public String bookId;
	
	/**
	 * 其他平台书籍Id
	 */
	public String cmBookId;
	
	/**
	 * 我方系统章节Id
	 */
	public String chapterId;
	/**
	 * 其他平台章节Id
	 */
	public String cmChapterId;
	
	public int order;
	
	/**
	 * 我方系统章节组Id
	 */
	public String chapterGroupId;
	
	/**
	 * 是否一次性购买全文
	 * 
	 * @param preview
	 */
	public boolean preview = false;
	
	public BookInfo bookInfo;
	
	public int progress;
	
}
