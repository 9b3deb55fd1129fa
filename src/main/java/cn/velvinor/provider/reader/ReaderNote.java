/*
 * Serializable reading note built on ReaderConfig's fields. It adds a summary, a remark, an id for
 * an imported row, a cloud chapter id and a setter for rich text. The long constructor copies
 * every argument, setting inherited fields through setters or directly.
 */
package cn.velvinor.provider.reader;

import cn.velvinor.webreader.reader.ReaderConfig;
import cn.velvinor.webreader.reader.ReaderMarkType;

import java.io.Serializable;

public class ReaderNote extends ReaderConfig implements Serializable {

    public ReaderNote() {
        // Starts summary as "" rather than null; remark is already "" from its field initializer.
        summary = "";
    }

    public ReaderNote(String bookId, String bookName, String chapterId,
            String chapterName, ReaderMarkType markType, String label,
            String note, String noteType, String operateId, String color,
            int noteStart, int noteEnd, String localCreateTime, float percent,
            long pointCloudEnd, long pointCloud, long selectStart, long selectEnd,
            long length, String summary, String remark) {
        setBookId(bookId);
        setBookName(bookName);
        setChapterId(chapterId);
        setChapterName(chapterName);
        this.markType = markType;
        setLabel(label);
        this.note = note;
        this.noteType = noteType;
        this.operateId = operateId;
        this.color = color;
        this.noteStart = noteStart;
        this.noteEnd = noteEnd;
        this.localCreateTime = localCreateTime;
        setPercent(percent);
        this.pointCloudEnd = pointCloudEnd;
        this.pointCloud = pointCloud;
        this.selectStart = selectStart;
        this.selectEnd = selectEnd;
        this.length = length;

        // A null summary becomes "", matching the no-argument constructor.
        if (summary != null) {
            this.summary = summary;
        } else {
            this.summary = "";
        }
        // Field initializers run before this body, so a null remark leaves remark at "" instead of
        // null.
        if (remark != null) {
            this.remark = remark;
        }

    }

    /**
     * Unlike the constructor, both setters store null as given.
     */
    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSummary() {
        return summary;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Although declared after the constructors, this is set to "" before any constructor body
     * runs.
     */
    private String remark = "";

    /** Id of the local-book bookmark row the note was imported from. */
    public String noteId;

    private String chapterIdCloud;

    /** The chapter id the cloud knows the chapter by. */
    public void setChapterIdCloud(String chapterIdCloud) {
        this.chapterIdCloud = chapterIdCloud;
    }

    public String getChapterIdCloud() {
        return chapterIdCloud;
    }

    /** The note's rich text; saveNote stores the summary only when it is set. */
    public void setContent(String content) {
        this.richKeyword = content;
    }

}
