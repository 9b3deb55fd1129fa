package cn.velvinor.service.api;

/**
 * A user's report about a book (error report).
 */
public class BookReport {
    public String bookId;
    public String bookName;
    public String reason;
    public String date;
    public String userId;
}
