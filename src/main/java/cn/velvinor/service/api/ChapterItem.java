/*
 * A plain data holder for one chapter. It has numeric flags (isFree, isDown, downloaded,
 * downloadFlag) next to the boolean needFee, and nothing here keeps them consistent with one
 * another.
 */
package cn.velvinor.service.api;

/**
 * One chapter of a chapter-list page (ApiHelper.parseChapters) or of the chapter table.
 */
public class ChapterItem {
    public String bookId;
    public String chapterId;
    public String name;
    public int order;
    public int packOrder;
    public int isFree;
    public int isDown;
    public float fee;
    public float price;
    public boolean needFee;
    public int downloaded;
    public int downloadFlag;
    public String cmBookId;
    public String cmChapterId;
    public String resourceId;
    public String bookSource;
    public String labId;
    public String content;
    public long chapterWords;
    public String timestamp;
}
