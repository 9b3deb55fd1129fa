/*
 * Holds one place in a book: the book and chapter ids and names, a chapter percent and page
 * figures, plus public note and selection fields. getPageOffset turns the percent into a page
 * index using the page count. It is Serializable, so a whole instance can be passed or stored in
 * one piece.
 */
package cn.velvinor.webreader.reader;

import java.io.Serializable;

/** A position in a web (EPUB) book: the reading place, a bookmark or a note. */
public class ReaderConfig implements Serializable {
	/**
	 * Fixed serial version; changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String bookId;
	private String bookName;
	private String chapterId;
	private String chapterName;
	private String chapterIndex;
	private String label;
	private String title;
	private float percent;
	private int pageIndex;
	private int pageCount;

	/**
	 * Defaults to AUTO, so a config built without setting a type counts as an automatic position
	 * mark.
	 */
	public ReaderMarkType markType = ReaderMarkType.AUTO;
	public String note;
	public String noteType;
	public String operateId;
	public String color;
	public int noteStart;
	public int noteEnd;
	public String localCreateTime;
	public long pointCloud;
	public long pointCloudEnd;
	public long selectStart;
	public long selectEnd;
	public long length;
	public String richKeyword;
	public String summary;

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	/** The book's title: its name, or its id when no name is known. */
	public String getBookTitle() {
		// Falls back only on null; an empty name is returned as it is.
		return bookName != null ? bookName : bookId;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getChapterIndex() {
		return chapterIndex;
	}

	public void setChapterIndex(String chapterIndex) {
		this.chapterIndex = chapterIndex;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** Position in the chapter, 0..1. */
	public float getPercent() {
		return percent;
	}

	public void setPercent(float percent) {
		this.percent = percent;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	/** Page of the chapter that holds {@link #getPercent()}. */
	public int getPageOffset() {
		// A count of zero or less means there is no page layout, so page 0 is returned.
		if (pageCount <= 0) {
			return 0;
		}
		// Example: percent 0.5 over 10 pages gives page 5; percent 1.0 would give 10, so the min
		// caps it at the last page, 9.
		return Math.min(pageCount - 1, (int) (percent * pageCount));
	}
}
