/*
 * Read-only position in a book: book and chapter ids, start and end offsets, a keyword and a
 * creation time, all held as strings. Only the six-argument constructor sets the fields. The
 * no-argument constructor leaves each one null, and there are no setters.
 */
package cn.velvinor.provider.reader;

public class ReaderLocation {

    private String bookId;

    private String chapterId;

    /**
     * Offsets are stored as strings, so numeric use needs parsing first.
     */
    private String startOffset;

    private String endOffset;

    private String keyword;

    private String createTime;

    public ReaderLocation() {

    }

    public ReaderLocation(String bookId, String chapterId, String startOffset, String endOffset,
            String keyword, String createTime) {
        super();
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.keyword = keyword;
        this.createTime = createTime;
    }

    public String getBookId() {
        return bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getStartOffset() {
        return startOffset;
    }

    public String getEndOffset() {
        return endOffset;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getCreateTime() {
        return createTime;
    }

}
