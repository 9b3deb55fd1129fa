/*
 * Four position markers; BookEntry.flag holds one of them per entry.
 */
package cn.velvinor.bookcity;

/**
 * 章节在卷中的位置，开始位置，中间位置，结束位置
 */
public enum ChapterPosition {
	STRAT_FLAG, MID_FLAG, END_FLAG, ONLY_ITEM_FLAG;
}
