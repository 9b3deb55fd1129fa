/*
 * Mutable state of the download in progress. downloadPackage sets ids and flags and may advance
 * chapter ids; the handlers add content, name, order, payType and subscribeAction, and the
 * listener receives it on success.
 */
package cn.velvinor.cmreadbookdownload.download2;

import cn.velvinor.service.api.BookInfo;

public class DownloadTask {
    public String bookId;
    public String cmBookId;
    public boolean isDownloadAll;
    public String chapterId;
    public String cmChapterId;
    public String savePath;
    public String mimeType;
    public String url;
    public int downloadState = 0;
    public String chapterName;
    public boolean isBeginPage = false;
    public long size;
    public String chapterJson;
    public String payType;
    public String subscribeAction;
    public boolean isSubscribed = false;
    public int order;
    public boolean isPaid;
    public String transactionId;
    public String referer = "";
    public BookInfo bookInfo;
}
