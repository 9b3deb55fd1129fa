package cn.velvinor.service.api;

/**
 * A page of a book's chapter list (ApiHelper.parseChapters).
 */
public class ChapterListResult {
    public ChapterItem[] chapters;
    public String md5;
    public int pageSum;
    public int pageIndex;
    public int pageNum;
    public String chargeUnit;
}
