/*
 * A serializable value holder for one book, with no behaviour. The similar* and subject* arrays
 * hold one value per related book or subject, but nothing here ties their lengths together, so
 * readers should bound each index by its own array.
 */
package cn.velvinor.service.api;

import java.io.Serializable;

/**
 * A book as the server describes it (detail page) or as a download request carries it.
 */
public class BookInfo implements Serializable {
    /**
     * A fixed serial version lets instances that were serialized before compatible field changes,
     * such as added fields, still deserialize. Java serialization would otherwise derive a new
     * value from the class shape.
     */
    private static final long serialVersionUID = 1L;

    public String bookId;
    public String name;
    public String author;
    public String bookStatus;
    public int bookType;
    public int feeType;
    public String cover;
    public String icon;
    public String summary;
    public String url;
    public String category;
    public int starLevel;
    public String previewUrl;
    public String updateTime;
    public String copyRight;
    public String incipit;
    public int commentSize;
    public int packSum;
    public String lastChapterName;
    public int ticketsNum;
    public String recommendId;
    public String recommendCategory;
    public String comments;
    public String md5;
    public String localPath;
    public int downloadState;
    /**
     * Per-entry values of related books, read by index alongside the other similar* arrays.
     */
    public String[] similarIds;
    public String[] similarNames;
    public String[] similarPreviewUrls;
    public String[] similarAuthors;
    public String[] similarCategories;
    public String[] similarStatuses;
    public String[] similarStarLevels;
    public String[] similarIncipits;
    public int[] similarCommentSizes;
    public int[] similarDownNums;
    public int[] similarTicketsNums;
    public String[] similarFees;
    /**
     * Per-entry values of related subjects, read by index alongside the other subject* arrays.
     */
    public String[] subjectIds;
    public String[] subjectTitles;
    public String[] subjectHrefs;
    public String[] subjectDescs;
    public String[] subjectPics;
    public int[] subjectSizes;
}
