package cn.velvinor.service.api;

/**
 * A page of a book's chapter info (ApiHelper.parseChapterInfo).
 */
public class ChapterData {
    public ChapterInfo[] chapters;
    public String md5;
    public int pageSum;
    public int pageIndex;
    public int pageNum;
    public String chargeUnit;
}
