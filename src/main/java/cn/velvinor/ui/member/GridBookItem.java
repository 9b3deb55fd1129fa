/*
 * Mutable record for one shelf grid cell that MemberGridAdapter reads when binding; binding also
 * sets downloaded once progress reaches 100 and may overwrite coverUrl, and checkbox clicks write
 * selected.
 */
package cn.velvinor.ui.member;

import cn.velvinor.bookcity.BookFlagType;
import cn.velvinor.bookcity.ChapterPosition;

public class GridBookItem {
	public BookFlagType bookType;
	public ChapterPosition cornerFlag;
	public String bookName;
	public String coverUrl;
	public String sourceType;
	public String extraText;
	public String extraInfo;
	public String url;
	public Long bookId;
	public int sortOrder;
	public boolean recommended;
	public boolean pinned;
	public boolean hidden;
	public boolean favorite;
	public int updateNum = 0;
	public boolean downloading;
	public boolean downloaded;
	public boolean isNew;
	public boolean selected;
	public int progress;
	
	@Override
	public String toString() {
		return "bookname = " + bookName + "picurl = " + coverUrl;
	}
}
