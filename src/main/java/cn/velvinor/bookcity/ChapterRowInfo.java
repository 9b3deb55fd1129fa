/*
 * One chapter row built by ChapterItemAdapter from a ChapterItem; readState is resolved and cached
 * there, and owner links the row to its controller.
 */
package cn.velvinor.bookcity;

class ChapterRowInfo {

	public int position;

	public int kind;
	public String name;
	public String chapterId;
	public String bookId;
	public String cmBookId;
	public String cmChapterId;
	// 初始值为-2，表示没确定章节是否可读
	// 0： 可读 不需购买
	// -1：不可读，需购买
	public int readState;

	final ChapterListController owner;

	ChapterRowInfo(ChapterListController controller) {
		this.owner = controller;
	}

	@Override
	public String toString() {
		return "bookId=" + bookId + " chapterId=" + chapterId + " cmBookId=" + cmBookId + " cmChapterId=" + cmChapterId;
	}
}
