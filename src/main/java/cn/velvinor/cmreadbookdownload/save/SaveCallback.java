package cn.velvinor.cmreadbookdownload.save;

/** Outcome of BookSaver.saveBook / saveChapter: status 1 saved, 2 failed (msg). */
public interface SaveCallback {
    void onSaveResult(SaveResult result);
}
