/*
 * Enumerates eleven flag kinds as plain constants that carry no fields or behavior.
 */
package cn.velvinor.bookcity;

public enum BookFlagType {
	IYD_BI_FLAG,
	HELP_TIP,
	UPLOAD_HELP_TIP,
	LATEST_BOOK_FLAG, // 最新上架
	SHELF_BOOK_FLAG, // 我的书架
	RECOMMEND_TITLE_FLAG, // 推荐标题
	RECOMMEND_BOOK_FLAG, //推荐书籍
	BLANK_FLAG,
	CLASSIFY_FLAG,
	TOTAL_FLAG,	
	NONE_FLAG
}
