package cn.velvinor.bookcity;

import java.io.Serializable;

/**
 * Serializable model of one book; string fields default to empty.
 */
public class BookEntry implements Serializable {
	public int _id;// ID

	public String bookId = ""; // 书籍ID，服务器端定义的
	public String name = ""; // 书籍名称
	public String author = "";// 作者
	public String bookStatus = ""; // 书籍状态
	public String url = ""; // 下载url
	public long date; // 书籍添加时间
	public int sortType; // 排序类型
	public String icon = ""; // 图标
	public String cover = ""; // 封面
	public int sortId; // 分类ID
	public String summary = "";// 简介
	public long size; // 大小
	public String tag = ""; // 标签
	public String publisher = "";// 版权信息
	public String authorId = "";// 作者Id
	public String category = "";// 目录名
	public String sortLetter = "";// 词条首字母
	public BookFlagType extra; // 图书类型
	public int bookType;// 书籍类型
	/**
	 * -1 when no download id has been assigned.
	 */
	public long downloadId = -1L;// 下载id
	public ChapterPosition flag;
	public String remark = "";
	/** Not stored in the shelf table: the owner, the book's online id, the read position, the
	 * EPUB's own creator and the file type, for callers that build an entry in one go. */
	public String userId = "";
	public String onlineId = "";
	public long readPosition;
	public String epubAuthor = "";
	public String fileCategory = "";

	@Override
	public boolean equals(Object o) {
		if (o instanceof BookEntry) {
			BookEntry b = (BookEntry) o;
			// Two entries are equal when their bookIds match, with null matching null.
			return b.bookId == null ? bookId == null : b.bookId.equals(bookId);
		}
		// Anything that is not a BookEntry compares by identity, which here is always false.
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		return bookId == null ? 0 : bookId.hashCode();
	}

	@Override
	public String toString() {
		return "BookList [bookid=" + bookId + ", name=" + name + ", author=" + author + ", url=" + url + ", date=" + date + ", icon=" + icon
				+ ", sortId=" + sortId + ", size=" + size + ", tag=" + tag + ", sortLetter=" + sortLetter + ", downloadId=" + downloadId
				+ ", bookstatus=" + bookStatus + "]";
	}
}
