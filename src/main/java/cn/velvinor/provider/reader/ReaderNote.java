package cn.velvinor.provider.reader;

import cn.velvinor.webreader.reader.ReaderConfig;
import cn.velvinor.webreader.reader.ReaderMarkType;

import java.io.Serializable;

/**
 * Note with the summary and remark fields added on top of ReaderConfig.
 */
public class ReaderNote extends ReaderConfig implements Serializable {

    /**
     * Starts summary as empty; remark gets its empty default from its field initializer.
     */
    public ReaderNote() {
        summary = "";
    }

    /**
     * All fields are copied as given, except that a null summary or remark becomes an empty
     * string.
     */
    public ReaderNote(String bookId, String chapterId, String bookName,
            String chapterName, ReaderMarkType markType, String chapterIndex,
            String note, String keyword, String content, String sourceText,
            int startPage, int endPage, String color, float opacity,
            long startOffset, long endOffset, long startTime, long endTime,
            long updateTime, String summary, String remark) {
        setBookId(bookId);
        setChapterId(chapterId);
        setBookName(bookName);
        setChapterName(chapterName);
        this.markType = markType;
        setChapterIndex(chapterIndex);
        this.note = note;
        this.keyword = keyword;
        this.content = content;
        this.sourceText = sourceText;
        this.startPage = startPage;
        this.endPage = endPage;
        this.color = color;
        setOpacity(opacity);
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.startTime = startTime;
        this.endTime = endTime;
        this.updateTime = updateTime;

        if (summary != null) {
            this.summary = summary;
        } else {
            this.summary = "";
        }
        // The field initializer has already set remark to "" before this body runs, so skipping a
        // null keeps it empty.
        if (remark != null) {
            this.remark = remark;
        }

    }

    /**
     * Unlike the constructor, this stores null as given.
     */
    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Stores null as given, like setSummary.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSummary() {
        return summary;
    }

    public String getRemark() {
        return remark;
    }

    private String remark = "";

}
