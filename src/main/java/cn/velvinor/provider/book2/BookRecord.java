/*
 * Plain holder for one book's id, chapter id, update count, status and name; updateNum and status
 * start at -1.
 */
package cn.velvinor.provider.book2;

public class BookRecord  {

    public BookRecord() {
        super();
    }

    // 书籍编号
    public String bookId;

    // 章节编号
    public String chapterId;

    // 更新数
    public int updateNum = -1;

    // 状态
    public int status = -1;

    public String bookName;

    public boolean isNew = false;

}
