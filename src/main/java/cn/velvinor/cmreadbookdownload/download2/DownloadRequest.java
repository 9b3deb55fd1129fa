/*
 * Caller-filled description of a download: ids, ranked flags choosing which chapter or whole-book
 * path to take, and referer; downloadPackage copies parts into a DownloadTask and replaces
 * bookInfo.
 */
package cn.velvinor.cmreadbookdownload.download2;

import cn.velvinor.service.api.BookInfo;

public class DownloadRequest {
    public BookInfo bookInfo;
    public int downloadState = 0;
    public boolean isEndPage = false;
    public boolean isBeginPage = false;
    public boolean isDownloadCurChapter = true;
    public String bookId;
    public String cmBookId;
    public boolean isDownloadAll;
    public String chapterId;
    public String cmChapterId;
    public String payType;
    public String subscribeAction;
    public boolean isSubscribed = false;
    public int order;
    public boolean isPaid;
    public String referer = "";
}
