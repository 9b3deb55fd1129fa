/*
 * Holds no logic: every field is public and keeps Java's default (null, 0 or false) until a caller
 * sets it.
 */
package cn.velvinor.ui.member;

import cn.velvinor.bookcity.BookFlagType;
import cn.velvinor.bookcity.ChapterPosition;

/** A row of the card-style member shelf (ShelfItemAdapter), filled from a BookEntry. */
public class BookItem {
	public BookFlagType flagType;
	public ChapterPosition sectionPosition;
	public String title;
	public String url;
	public String coverUrl;
	public String socialId;
	public String category;
	public String comment;
	public int rating;
	public int updateNum;
	public long date;
	public boolean checked;
	public boolean downloading;
	public boolean downloaded;
	public int progress;
	public boolean deletable;
	public boolean favor;
	public boolean recommended;
	public boolean showBuy;
	public boolean flagged;
	public boolean canSync;
	public boolean pinned;
}
