package cn.velvinor.chapter;

import java.util.List;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.service.api.ChapterItem;
import cn.velvinor.user.UserManager;

/** Looks up the stored chapter list of a CM book (BookDataHelper, ordered by orderid). */
public class CmChapterQuery {
    /** The chapter after chapterId, or null when chapterId is the last one or unknown. */
    public static ChapterItem getNextChapter(String bookId, String chapterId) {
        List<ChapterItem> chapters = new BookDataHelper().listCmChapters(ReadingJoyApp.appInstance, bookId,
                UserManager.getUSER());
        for (int i = 0; i < chapters.size() - 1; i++) {
            if (chapters.get(i).chapterId != null && chapters.get(i).chapterId.equals(chapterId)) {
                return chapters.get(i + 1);
            }
        }
        return null;
    }
}
