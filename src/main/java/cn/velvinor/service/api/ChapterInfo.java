package cn.velvinor.service.api;

/**
 * One chapter of a book's chapter info (ApiHelper.parseChapterInfo, chapter table); cloud
 * bookmarks use it too (startTime/endTime positions, label, progressText, type).
 */
public class ChapterInfo {
    public String bookId;
    public String chapterId;
    public String name;
    public String chapterName;
    public int order;
    public int packOrder;
    public int isFree;
    public int isDown;
    public float fee;
    public float price;
    public int chargeType;
    public int downloaded;
    public int locked;
    public int paid;
    public String label;
    public String progressText;
    public int type;
    public long startTime;
    public long endTime;
}
