/*
 * Serializable record of one place in a book. The constructor fills the path, chapter, text,
 * description and time, and callers set the offsets, type and cloud fields directly.
 */
package com.iyd.readeriyd;

import java.io.Serializable;

/** A place in a local book: the reading position, a bookmark (type 100) or a note. */
public class BookNote implements Serializable {
	private static final long serialVersionUID = 1L;

	public String bookPath;
	public int chapterId;
	public String markText;
	public String desc;
	public long createTime;
	public int chapterIndex;
	/**
	 * Character offset in the book's text where the mark starts; endPos is where a selected span
	 * ends.
	 */
	public long position;
	public long endPos;
	public long totalPages;
	public String bookId;
	public String chapterName;
	public String chapterIdCloud;
	public long cloudPoint;
	public String remark;
	public int type;

	public BookNote(String bookPath, int chapterId, String markText, String desc, long createTime) {
		this.bookPath = bookPath;
		this.chapterId = chapterId;
		this.markText = markText;
		this.desc = desc;
		this.createTime = createTime;
	}
}
