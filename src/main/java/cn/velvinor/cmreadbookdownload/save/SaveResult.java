package cn.velvinor.cmreadbookdownload.save;

import cn.velvinor.service.api.BookInfo;

/**
 * Filled in by BookSaver's handlers: status 1 means saved, status 2 means the unpack failed and
 * msg is set. url is copied into the book entry.
 */
public class SaveResult {
	/**
	 * 我方系统书籍Id
	 * @param bookId 我方系统书籍Id
	 */
	public String bookId;
	
	/**
	 * 其他平台书籍Id
	 * @param cmBookId 其他平台书籍Id
	 */
	public String cmBookId;
	
	/**
	 * 我方系统章节Id
	 * @param chapterId 我方系统章节Id
	 */
	public String chapterId;
	
	/**
	 * 其他平台章节Id
	 * @param cmChapterId 其他平台章节Id
	 */
	public String cmChapterId;
	
	/**
	 * 保存状态
	 * @param status 保存状态
	 */
	public int status;
	
	/**
	 * 保存信息
	 * @param msg 保存信息
	 */
	public String msg;
	
	/**
	 * 解压进度
	 * @param progress 解压进度
	 */
	public int progress;
	
	public String url;
	
	/**
	 * 是否一次性购买全文
	 * 
	 * @param preview
	 */
	public boolean preview = false;
	
	public BookInfo bookInfo;

}
