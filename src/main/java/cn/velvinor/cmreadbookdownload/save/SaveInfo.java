package cn.velvinor.cmreadbookdownload.save;

import cn.velvinor.service.api.BookInfo;

/**
 * Input to BookSaver.saveBook, where filePath must be non-empty. For chapters it is built from a
 * DownloadTask, with preview taken from isDownloadAll.
 */
public class SaveInfo {
	/**
	 * 我方系统书籍id
	 * @param bookId 我方系统书籍id 
	 */
	public String bookId;
	
	/**
	 * 其他平台书籍id
	 * @param cmBookId 其他平台书籍id
	 */
	public String cmBookId;
	
	/**
	 * 我方系统章节id
	 * @param chapterId 我方系统章节id
	 */
	public String chapterId;
	
	public int order;
	/**
	 * 其他平台章节id
	 * @param cmChapterId 其他平台章节id
	 */
	public String cmChapterId;
	
	/**
	 * 保存路径
	 * @param filePath 保存路径
	 */
	public String filePath;
	
	/**
	 * 线上书籍信息
	 * @param bookInfo 线上书籍信息
	 */
	public BookInfo bookInfo;
	
	/**
	 * 是否一次性购买全文
	 * 
	 * @param preview
	 */
	public boolean preview = false;
	
}
