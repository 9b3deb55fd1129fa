/*
 * Holds the action names for each kind of share, plus one used for a share result. The fields are
 * public static and not final, so any code can reassign them.
 */
package cn.velvinor.share;

public class ShareActions {
    public static String bookShareAction = "book.share";
    public static String highlightShareAction = "highlight.share";
    public static String noteImageShareAction = "note.image.share";
    public static String bookCommentShareAction = "book.comment.share";
    public static String libraryCommentShareAction = "knowledge.library.comment.share";
    public static String libraryShareAction = "knowledge.library.share";
    public static String friendShareAction = "friend.share";
    public static String shareResultAction = "com.readingjoy.share.result";
}
