/*
 * Stores a reader's highlights (_type 0), bookmarks (_type 1) and notes (_type 2) as rows behind a
 * content-provider URI, and keeps note images as rows behind a separate image URI keyed by note
 * operate id. saveNote, removeNote, clearBook and the delete methods change local rows and also
 * sync with the cloud. Bookmarks are sent at once through pushBookmark, while notes queue an
 * OperationInfo in CloudDatabase through saveNoteOperation. Each note holds a local text
 * (_rich_keyword) and an online text (_rich_keyword_online). pushNote decides from these whether
 * the note's images need upload or download and records image rows, and localizeNote or
 * remoteizeNote swaps paths and URLs once every image row of a note is filled in. Cursor-returning
 * queries hand back a cursor already on its first row, which the caller must close.
 */
package cn.velvinor.provider.book;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.CloudBookmark;
import cn.velvinor.cloud.CloudBookmarkSync;
import cn.velvinor.cloud.CloudManager;
import cn.velvinor.cloud.CloudNoteClient;
import cn.velvinor.cloud.CloudSyncHelper;
import cn.velvinor.cloud.CloudUtils;
import cn.velvinor.cloud.OperationInfo;
import cn.velvinor.provider.reader.ReaderLocation;
import cn.velvinor.provider.reader.ReaderNote;
import cn.velvinor.provider.webreader.NoteProviderUri;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.dulmgr.DulTaskManager;
import cn.velvinor.service.file.FileUtils;
import cn.velvinor.webreader.reader.ReaderConfig;
import cn.velvinor.webreader.reader.ReaderMarkType;
import cn.velvinor.webreader.reader.ReaderView;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reading records (_type 0, 1 and 2) and their note images, stored through the content provider.
 */
public class NoteStore {
    /**
     * The single shared instance returned by getInstance; saveNote and clearBook synchronize on
     * it, so those two never run at the same time.
     */
    private static NoteStore INSTANCE = new NoteStore();

    /**
     * Target of every reading-record query, insert, update and delete; image rows always use
     * NoteProviderUri.IMAGE_URI, so a store built over another table still shares the one image
     * table.
     */
    private final Uri noteUri;

    private NoteStore() {
        this(NoteProviderUri.NOTE_URI);
    }

    /** A store over another table of the same shape (e.g. the member books' copy). */
    protected NoteStore(Uri noteUri) {
        this.noteUri = noteUri;
    }

    /**
     * Returns true only when at least one row was removed, so a book with no highlights also gives
     * false.
     */
    public boolean deleteHighlightsByBook(String bookId) {
        return deleteNotes("book_id=? AND _type=0", new String[]{bookId}) != 0;
    }

    /**
     * All record deletes go through here and return the provider's count of deleted rows.
     */
    private int deleteNotes(String where, String[] args) {
        return ReadingJoyApp.appInstance.getContentResolver().delete(noteUri, where, args);
    }

    public boolean deleteBookmarksByBook(String bookId) {
        return deleteNotes("book_id=? AND _type=1", new String[]{bookId}) != 0;
    }

    /**
     * percent is compared as text, and saveNote stores String.valueOf(float), so callers must
     * format it the same way; for example 0.5f matches only "0.5".
     */
    public boolean deleteChapterBookmark(String bookid, String chapterid, String percent) {
        return deleteNotes("book_id=? AND chapter_id=? AND _percent=? AND _type=1", new String[]{bookid, chapterid, percent}) != 0;
    }

    /**
     * Removes rows of every _type for the book, then all of the book's image rows; the result
     * reflects only the record rows.
     */
    public boolean deleteBookRecords(String bookid) {
        int delete = deleteNotes("book_id=?", new String[]{bookid});
        deleteImagesByBook(bookid);
        return delete != 0;
    }

    /**
     * Writes the record's common columns, sets record.markType to type as a side effect, then
     * branches on type for label limits and cloud sync before inserting. Returns the new row id,
     * or -1 for a null record.
     */
    public synchronized long saveNote(ReaderConfig record, ReaderMarkType type, boolean bpush) {
        if (record == null) {
            return -1L;
        }
        ContentValues values = new ContentValues();
        record.markType = type;
        values.put("book_id", record.getBookId());
        values.put("book_name", record.getBookName());
        values.put("chapter_id", record.getChapterId());
        values.put("chapter_name", record.getChapterName());
        values.put("_type", Integer.valueOf(record.markType.getValue()));
        values.put("_percent", String.valueOf(record.getPercent()));
        values.put("pointcloudend", Long.valueOf(record.pointCloudEnd));
        values.put("pointcloud", Long.valueOf(record.pointCloud));
        values.put("selectstartpos", Long.valueOf(record.selectStart));
        values.put("selectendpos", Long.valueOf(record.selectEnd));
        values.put("length", Long.valueOf(record.length));
        // The timestamp is stored on the record itself, so a later push of the same record carries
        // the same creation time.
        if (record.localCreateTime == null || record.localCreateTime.equals("")) {
            record.localCreateTime = CloudUtils.formatTime(System.currentTimeMillis());
        }
        values.put("localcreatetime", record.localCreateTime);
        // local files and non-numeric chapters are never pushed to the cloud
        boolean pushToCloud = !record.getBookId().startsWith("/") && TextUtils.isDigitsOnly(record.getChapterId()) && bpush;
        // AUTO deletes every _type 0 row of the book before this row is inserted, and pushes
        // straight away through CloudSyncHelper rather than through pushBookmark.
        if (type == ReaderMarkType.AUTO) {
            removeBookmarks(record);
            // Labels are cut to their first 20 characters; a 25-character label keeps characters 0
            // to 19.
            if (record.getLabel() != null && record.getLabel().length() > 20) {
                record.setLabel(record.getLabel().substring(0, 20));
            }
            if (pushToCloud) {
                new CloudSyncHelper(ReadingJoyApp.appInstance).push(CloudSyncHelper.toCloudBookmark(record, 102));
            }
        } else if (type == ReaderMarkType.BOOKMARK) {
            // Bookmark labels are capped at 40 characters instead.
            if (record.getLabel() != null && record.getLabel().length() > 40) {
                record.setLabel(record.getLabel().substring(0, 40));
            }
            // Bookmarks sync through addBookmark and pushBookmark; the local insert below runs
            // whether or not the sync succeeds.
            if (pushToCloud) {
                addBookmark(record);
            }
        } else if (type == ReaderMarkType.NOTE) {
            ReaderNote note;
            if (record instanceof ReaderNote) {
                note = (ReaderNote) record;
                // For a ReaderNote, the local keyword holds the summary only when richKeyword is
                // set; otherwise it stays empty, which later makes getImageAction choose
                // "download".
                values.put("_rich_keyword", record.richKeyword != null ? note.getSummary() : "");
                values.put("_rich_keyword_online", note.getRemark());
            } else {
                // A plain record is converted so that its summary and remark come from richKeyword
                // or the label (see toNoteRecord).
                note = toNoteRecord(record);
                if (record.richKeyword != null) {
                    values.put("_rich_keyword", note.getSummary());
                } else {
                    values.put("_rich_keyword", note.getLabel());
                }
                values.put("_rich_keyword_online", note.getRemark());
            }
            values.put("_note_type", "highlight");
            values.put("_note_start", Integer.valueOf(note.noteStart));
            values.put("_note_end", Integer.valueOf(note.noteEnd));
            values.put("_note_operateid", note.operateId);
            values.put("_note_color", note.color);
            values.put("_note", note.note);
            values.put("_lable", note.getLabel());
            // The row is inserted before pushNote runs because pushNote updates it by operate id
            // and adds image rows keyed to that id.
            Uri uri = insertNote(values);
            pushNote(note, pushToCloud);
            return ContentUris.parseId(uri);
        }
        // Bookmark, AUTO and any other type store the label after possible truncation.
        values.put("_lable", record.getLabel());
        return ContentUris.parseId(insertNote(values));
    }

    private Uri insertNote(ContentValues values) {
        return ReadingJoyApp.appInstance.getContentResolver().insert(noteUri, values);
    }

    /**
     * Queues a cloud operation for a note and returns whether CloudDatabase accepted it. Book ids
     * containing "/" return true without queuing anything.
     */
    private boolean saveNoteOperation(ReaderNote note, String action) {
        if (note == null) {
            return false;
        }
        if (note.getBookId().contains("/")) {
            return true;
        }
        boolean push = true;
        OperationInfo info = CloudNoteClient.toOperationInfo(note);
        info.action = action;
        CloudNoteClient client = CloudManager.getInstance().getNoteClient();
        // For a "del", a still-pending "add" with the same operate id is deleted outright, so the
        // note never reaches the cloud; any other pending action is rewritten to "del". When
        // nothing is pending, push stays true and nothing is saved.
        if ("del".equals(info.action)) {
            OperationInfo pending = client.getOperationInfo(info.operateId);
            if (pending != null) {
                if ("add".equals(pending.action)) {
                    push = CloudDatabase.getInstance().deleteByOperateId(info.operateId);
                } else {
                    push = CloudDatabase.getInstance().updateOperationAction(info.operateId, "del");
                }
            }
        } else {
            push = CloudDatabase.getInstance().saveOperation(info);
        }
        return push;
    }

    /**
     * Derives summary and remark for a plain record. The source text is richKeyword, else the
     * label, else "". Every "../Images/" (a regex, so the dots match any character) becomes
     * "<bookId>/".
     */
    private ReaderNote toNoteRecord(ReaderConfig record) {
        String remark = "";
        String richKeyword = record.richKeyword != null ? record.richKeyword : (record.getLabel() != null ? record.getLabel() : "");
        String recordNote = richKeyword.replaceAll("../Images/", String.valueOf(record.getBookId()) + "/");
        // Only text that had nothing to rewrite becomes the remark, with its img tags stripped.
        // Example: richKeyword "a<img src=../Images/p.png>" in book 42 gives the summary "a<img
        // src=42/p.png>" and an empty remark, so pushNote treats the note as needing upload.
        if (recordNote.equals(richKeyword)) {
            for (String oldtag : getImageTags(recordNote)) {
                recordNote = recordNote.replace(oldtag, "");
            }
            remark = recordNote;
        }
        return new ReaderNote(record.getBookId(), record.getBookName(), record.getChapterId(), record.getChapterName(), record.markType, record.getLabel(), record.note, record.noteType, record.operateId, record.color, record.noteStart, record.noteEnd, record.localCreateTime, record.getPercent(), record.pointCloudEnd, record.pointCloud, record.selectStart, record.selectEnd, record.length, recordNote, remark);
    }

    /**
     * True when a _type 1 row exists at the same book, chapter and percent text; a null record or
     * an exception gives false.
     */
    public boolean hasBookmark(ReaderConfig record) {
        if (record != null) {
            Cursor c = null;
            try {
                c = getChapterBookmark(record.getBookId(), record.getChapterId(), String.valueOf(record.getPercent()));
                if (c != null && c.getCount() > 0) {
                    c.close();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return false;
    }

    /**
     * Called by saveNote when a bookmark is saved with push enabled; pushes an "add" (see
     * pushBookmark).
     */
    private boolean addBookmark(ReaderConfig record) {
        return pushBookmark(record, "add");
    }

    /**
     * Syncs the bookmark with this action. When that succeeds the chapter is updated in
     * CloudDatabase; otherwise the same action is sent once more, and if that fails too the chapter
     * is saved in CloudDatabase. Returns true without syncing for book ids containing "/".
     */
    private boolean pushBookmark(ReaderConfig record, String action) {
        if (record == null) {
            return false;
        }
        if (record.getBookId().contains("/")) {
            return true;
        }
        boolean result = false;
        CloudBookmark bookmark = CloudSyncHelper.toCloudBookmark(record, 100);
        if (bookmark != null) {
            CloudBookmarkSync syncer = new CloudBookmarkSync(ReadingJoyApp.appInstance);
            bookmark.action = action;
            if (syncer.sync(bookmark)) {
                result = CloudDatabase.getInstance().updateChapter(bookmark);
            } else {
                result = syncer.sync(bookmark) ? true : CloudDatabase.getInstance().saveChapter(bookmark);
            }
        }
        return result;
    }

    /**
     * Notes of every book; the caller closes the cursor.
     */
    public Cursor getAllNotes() {
        Cursor c = queryNotes("_type=2", null, null);
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }

    /**
     * Every record query passes through here. The cursor is left on its first row, so callers'
     * do-while loops read row 0 without moving first. A null cursor from the resolver is passed
     * through.
     */
    private Cursor queryNotes(String selection, String[] args, String order) {
        Cursor c = ReadingJoyApp.appInstance.getContentResolver().query(noteUri, null, selection, args, order);
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }

    /**
     * Moves all of one book's record rows to a new book_id; image rows keep the old book_id
     * because only noteUri is updated.
     */
    public void renameBook(String oldname, String newname) {
        ContentValues values = new ContentValues();
        values.put("book_id", newname);
        updateNotes(values, " book_id=?", new String[]{oldname});
    }

    private int updateNotes(ContentValues values, String where, String[] args) {
        return ReadingJoyApp.appInstance.getContentResolver().update(noteUri, values, where, args);
    }

    /**
     * Deletes the bookmark row at the record's book, chapter and percent. With bpush a "del" is
     * pushed first, but the local delete runs whatever the push returns.
     */
    public boolean removeNote(ReaderConfig record, boolean bpush) {
        if (record == null) {
            return false;
        }
        if (bpush) {
            removeBookmark(record);
        }
        return deleteChapterBookmark(record.getBookId(), record.getChapterId(), String.valueOf(record.getPercent()));
    }

    public static NoteStore getInstance() {
        return INSTANCE;
    }

    public Cursor getChapterNotes(String bookid, String chapterid) {
        Cursor c = queryNotes("book_id=? AND chapter_id=? AND _type=2", new String[]{bookid, chapterid}, null);
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }

    /**
     * Used by hasNote as a fallback match on book, chapter and label when the operate id finds
     * nothing.
     */
    public Cursor getChapterNoteByLabel(String bookid, String chapterid, String label) {
        Cursor c = queryNotes("book_id=? AND chapter_id=? AND _lable=? AND _type=2", new String[]{bookid, chapterid, label}, null);
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }

    /**
     * Updates _note on every row with this operate id, of any _type; false for a null or empty id
     * or when no row changed.
     */
    public boolean updateNoteText(String opid, String text) {
        if (opid == null || opid.equals("")) {
            return false;
        }
        boolean result = true;
        ContentValues values = new ContentValues();
        values.put("_note", text);
        if (updateNotes(values, "_note_operateid=?", new String[]{opid}) == 0) {
            result = false;
        }
        return result;
    }

    /**
     * Online keyword only; the local keyword is left as it is.
     */
    public void updateOnlineKeyword(String noteId, String remark) {
        if (!TextUtils.isEmpty(noteId)) {
            ContentValues values = new ContentValues();
            values.put("_rich_keyword_online", remark);
            updateNotes(values, "_note_operateid=?", new String[]{noteId});
        }
    }

    /**
     * Writes the same text to both keyword columns, so once the text is non-empty getImageAction
     * returns "done" for this note.
     */
    public void updateKeyword(String noteId, String summary) {
        if (!TextUtils.isEmpty(noteId)) {
            ContentValues values = new ContentValues();
            values.put("_rich_keyword", summary);
            values.put("_rich_keyword_online", summary);
            updateNotes(values, "_note_operateid=?", new String[]{noteId});
        }
    }

    /**
     * Local keyword only; remoteizeNote and the download branch of pushNote use this.
     */
    public void updateLocalKeyword(String noteId, String summary) {
        if (!TextUtils.isEmpty(noteId)) {
            ContentValues values = new ContentValues();
            values.put("_rich_keyword", summary);
            updateNotes(values, "_note_operateid=?", new String[]{noteId});
        }
    }

    /**
     * The ReaderLocation fields are stored under different column names: chapterId holds the note
     * operate id, startOffset the action, endOffset the file name, keyword the local url and
     * createTime the remote url. readImageRow reverses this mapping.
     */
    public void addImageRecord(ReaderLocation location) {
        ContentValues values = new ContentValues();
        values.put("book_id", location.getBookId());
        values.put("note_operateid", location.getChapterId());
        values.put("image_action", location.getStartOffset());
        values.put("image_name", location.getEndOffset());
        values.put("image_local_url", location.getKeyword());
        values.put("image_remote_url", location.getCreateTime());
        insertImageRow(values);
    }

    private Uri insertImageRow(ContentValues values) {
        return ReadingJoyApp.appInstance.getContentResolver().insert(NoteProviderUri.IMAGE_URI, values);
    }

    /**
     * The local row and its images are deleted only when the "del" operation was queued; otherwise
     * nothing is removed and false is returned.
     */
    public boolean deleteNote(ReaderNote note) {
        if (note == null || !saveNoteOperation(note, "del")) {
            return false;
        }
        return deleteNoteByOperateId(String.valueOf(note.operateId));
    }

    /**
     * Deletes the _type 0 rows of the record's book; true only when at least one row was removed.
     */
    public boolean removeBookmarks(ReaderConfig record) {
        if (record == null) {
            return false;
        }
        boolean result = true;
        return result & deleteHighlightsByBook(record.getBookId());
    }

    /**
     * A book's _type 2 rows, used by deleteNotesOfBook to queue a "del" for each note before
     * deleting.
     */
    public Cursor getNotesByBook(String bookid) {
        Cursor c = queryNotes(" book_id=? AND _type=2", new String[]{bookid}, null);
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }

    public Cursor getNotesByLabel(String label) {
        Cursor c = queryNotes(" _lable=? AND _type=2", new String[]{label}, null);
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }

    /**
     * Notes are matched by operate id as text; hasNote passes String.valueOf(record.operateId).
     */
    public Cursor getNoteByOperateId(String operateId) {
        Cursor c = queryNotes("_note_operateid=? AND _type=2", new String[]{operateId}, null);
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }

    /**
     * Returns "" when the note has no row or the lookup throws.
     */
    public String getNoteText(String operateId) {
        try {
            return getNoteColumn(operateId, "_note");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The note's value in the column, "" when the note has no row; the cursor is closed. */
    private String getNoteColumn(String operateId, String column) {
        Cursor cur = getNoteByOperateId(operateId);
        try {
            // An empty cursor gives "" instead of throwing. A column that is missing makes
            // getString throw, which getNoteText turns into "".
            return cur != null && cur.moveToFirst() ? cur.getString(cur.getColumnIndex(column)) : "";
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    }

    /**
     * Bookmark rows of a book, used by deleteBookmarksOfBook before deleting.
     */
    public Cursor getBookmarksByBook(String bookid) {
        Cursor c = queryNotes("book_id=? AND _type=1", new String[]{bookid}, null);
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }

    public Cursor getHighlightsByBook(String bookid) {
        Cursor c = queryNotes("book_id=? AND _type=0", new String[]{bookid}, null);
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }

    /**
     * Image-table counterpart of queryNotes; the cursor is likewise left on its first row.
     */
    private Cursor queryImages(String selection, String[] args, String order) {
        Cursor c = ReadingJoyApp.appInstance.getContentResolver().query(NoteProviderUri.IMAGE_URI, null, selection, args, order);
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }

    private int updateImages(ContentValues values, String where, String[] args) {
        return ReadingJoyApp.appInstance.getContentResolver().update(NoteProviderUri.IMAGE_URI, values, where, args);
    }

    private int deleteImages(String where, String[] args) {
        return ReadingJoyApp.appInstance.getContentResolver().delete(NoteProviderUri.IMAGE_URI, where, args);
    }

    /**
     * Records the images of a note for upload or download before its operation is saved.
     */
    private void pushNote(ReaderNote note, boolean bpush) {
        String summary = note.getSummary();
        String remark = note.getRemark();
        String action = getImageAction(summary, remark);
        // "done" means both keywords are present, so only the "add" operation is queued.
        if (!action.equals("done")) {
            // For a download, the remark holds the online text; each src URL in it gets an image
            // row with an empty local url, and then downloading starts.
            if (action.equals("download")) {
                List<String> urls = getImageSources(remark);
                if (urls.size() != 0) {
                    for (String url : urls) {
                        addImageRecord(new ReaderLocation(note.getBookId(), note.operateId, action, getFileName(url), "", url));
                    }
                    // downloadNoteImages processes every note of the book that still lacks a local
                    // keyword, not only this one.
                    downloadNoteImages(note.getBookId());
                } else {
                    // With no images the online text is usable locally as it is, so it is copied
                    // straight into _rich_keyword.
                    updateLocalKeyword(note.operateId, remark);
                }
                if (bpush) {
                    saveNoteOperation(note, "add");
                }
            } else {
                // For an upload, the summary's src values are local paths; each path under the
                // book id's folder gets an upload row and a copy in the book cache.
                List<String> paths = getImageSources(summary);
                if (paths.size() != 0) {
                    for (String path : paths) {
                        if (path.startsWith(note.getBookId())) {
                            ReaderLocation image = new ReaderLocation(note.getBookId(), note.operateId, action, getFileName(path), path, "");
                            addImageRecord(image);
                            copyImageToCache(image);
                            continue;
                        }
                        // The first path outside the book folder stops the loop: every img tag is
                        // stripped from the summary, the text is written to both columns and the
                        // "add" is queued. Rows already added for earlier paths remain.
                        for (String oldtag : getImageTags(summary)) {
                            summary = summary.replace(oldtag, "");
                        }
                        updateKeyword(note.operateId, summary);
                        if (bpush) {
                            note.setSummary(summary);
                            saveNoteOperation(note, "add");
                        }
                        return;
                    }
                    // When every path was recorded, no operation is queued here; localizeNote
                    // queues the "add" once every upload row has a remote url.
                    return;
                }
                // A summary without images can go online unchanged.
                updateOnlineKeyword(note.operateId, summary);
                if (bpush) {
                    note.setSummary(summary);
                    saveNoteOperation(note, "add");
                }
            }
        } else if (bpush) {
            saveNoteOperation(note, "add");
        }
    }

    // "download" without a local keyword, "upload" without an online one
    private String getImageAction(String summary, String remark) {
        return !TextUtils.isEmpty(summary) ? !TextUtils.isEmpty(remark) ? "done" : "upload" : "download";
    }

    /**
     * Collects the src value of each img tag. For example, <img src="x/p.png" /> yields x/p.png;
     * the outer greedy match may cover several tags on one line, and the inner matcher then finds
     * each src inside it.
     */
    private List<String> getImageSources(String html) {
        String tags = "";
        List<String> sources = new ArrayList<>();
        Matcher matcher = Pattern.compile("<img.*src=(.*?)[^>]*?>", Pattern.CASE_INSENSITIVE).matcher(html);
        while (matcher.find()) {
            tags = String.valueOf(tags) + "," + matcher.group();
            Matcher srcMatcher = Pattern.compile("src=\"?(.*?)(\"|>|\\s+)").matcher(matcher.group());
            while (srcMatcher.find()) {
                sources.add(srcMatcher.group(1));
            }
        }
        return sources;
    }

    /**
     * Returns the text after the last '/', or the whole trimmed string when there is none; "
     * 42/p.png " gives "p.png".
     */
    private String getFileName(String path) {
        String trimmed = path.trim();
        return trimmed.substring(trimmed.lastIndexOf('/') + 1);
    }

    /**
     * The non-greedy pattern matches one whole tag per find, so each tag can be removed with
     * replace.
     */
    private List<String> getImageTags(String html) {
        List<String> tags = new ArrayList<>();
        Matcher matcher = Pattern.compile("<img[^>]*?src=(.*?)[^>]*?>", Pattern.CASE_INSENSITIVE).matcher(html);
        while (matcher.find()) {
            tags.add(matcher.group());
        }
        return tags;
    }

    /**
     * Uploads the pending images of every note that has no online keyword; only the last image of
     * each note gets isNotifyEnabled true. The n > 0 guard covers notes with no pending rows, for
     * which the loop does not run.
     */
    public void uploadNoteImages(String bookId) {
        for (ReaderNote note : getNotesNeedUpload(bookId)) {
            List<ReaderLocation> images = getImagesToUpload(note.operateId);
            int n = images.size();
            for (int i = 0; i < n - 1; i++) {
                uploadImage(images.get(i), false);
            }
            if (n > 0) {
                uploadImage(images.get(n - 1), true);
            }
        }
    }

    /**
     * Copies an image from the book's EPUB image folder into the book cache. An IOException is
     * printed and the copy is skipped, and the input stream is always closed.
     */
    private void copyImageToCache(ReaderLocation image) {
        // getEndOffset is the file name and getKeyword the local path, following the mapping in
        // addImageRecord.
        String newpath = getBookCachePath(image.getBookId(), image.getEndOffset());
        String oldpath = getImagePath(image.getBookId(), image.getKeyword());
        FileInputStream input = null;
        try {
            input = new FileInputStream(oldpath);
            FileUtils.writeStream(input, newpath, false);
        } catch (IOException e) {
            System.out.println(e.toString());
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Plain concatenation with no separator after bookRoot, so bookRoot must already end with one.
     */
    final String getBookCachePath(String bookid, String filename) {
        return String.valueOf(AppConfig.bookRoot) + bookid + "/" + filename;
    }

    /**
     * Joins the two parts with a single "/"; nothing is normalized.
     */
    final String joinPath(String parent, String child) {
        return String.valueOf(parent) + "/" + child;
    }

    /**
     * Queues a background upload of the local image file, sending its file name as the "fileName"
     * header; the UploadCallback receives the image and the notify flag.
     */
    private void uploadImage(ReaderLocation image, boolean isNotifyEnabled) {
        Map<String, String> fileMap = new HashMap<>();
        Map<String, String> headerMap = ApiHelper.buildUserMap("195");
        headerMap.put("fileName", image.getEndOffset());
        fileMap.put("upload", getImagePath(image.getBookId(), image.getKeyword()));
        DulTaskManager.getInstance(ReadingJoyApp.appInstance).addBackgroundTaskLegacy(12, fileMap, "http://z.reader.example/mobile/serverx/android/5.8", headerMap, new UploadCallback(this, image, isNotifyEnabled));
    }

    /**
     * Only the file name part of the stored path is used, resolved inside the book's OEBPS/Images
     * folder.
     */
    private String getImagePath(String bookid, String filename) {
        return String.valueOf(ReaderView.getBookPath(bookid, AppConfig.getBookDir())) + "OEBPS/Images/" + getFileName(filename);
    }

    /**
     * The notes and their image rows are read on the calling thread; only the downloads run on a
     * new HandlerThread created per call. The tasks run one at a time in posting order.
     */
    public void downloadNoteImages(String bookId) {
        List<ReaderNote> notes = getNotesNeedDownload(bookId);
        final HandlerThread thread = new HandlerThread("IMAGE_DOWNLOAD");
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        for (ReaderNote note : notes) {
            List<ReaderLocation> images = getImagesToDownload(note.operateId);
            int n = images.size();
            for (int i = 0; i < n - 1; i++) {
                // As with uploads, only the last image of each note is posted with isNotifyEnabled
                // true.
                handler.post(newImageTask(images.get(i), false));
            }
            if (n > 0) {
                handler.post(newImageTask(images.get(n - 1), true));
            }
        }
        // Posted last, so the thread quits only after every image task queued above has run.
        handler.post(new Runnable() {
            @Override
            public void run() {
                thread.quit();
            }
        });
    }

    private Runnable newImageTask(ReaderLocation image, boolean isNotifyEnabled) {
        return new ImageDownloadTask(this, image, isNotifyEnabled);
    }

    /**
     * Runs only when no upload row of the note still lacks a remote url. Each local path in
     * _rich_keyword is then replaced by its remote url, and the result becomes the online keyword.
     * An empty local keyword leaves everything unchanged.
     */
    public void localizeNote(String operateId) {
        if (isImagesUploaded(operateId)) {
            String recordNote = getNoteColumn(operateId, "_rich_keyword");
            if (!recordNote.equals("")) {
                for (ReaderLocation image : getUploadImages(operateId)) {
                    recordNote = recordNote.replace(image.getKeyword(), image.getCreateTime());
                }
                updateOnlineKeyword(operateId, recordNote);
                // The row is read again after the update so that the queued "add" carries the new
                // online keyword; the upload rows are deleted only after that.
                Cursor c = getNoteByOperateId(operateId);
                try {
                    saveNoteOperation(cursorToNote(c, ReaderMarkType.NOTE), "add");
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
                deleteUploadedImages(operateId);
            }
        }
    }

    /**
     * The reverse of localizeNote: once no download row still lacks a local url, each remote url
     * in the online text is replaced by its local path and stored as _rich_keyword.
     */
    public void remoteizeNote(String operateId) {
        if (isImagesDownloaded(operateId)) {
            String recordNote = getNoteColumn(operateId, "_rich_keyword_online");
            if (!recordNote.equals("")) {
                for (ReaderLocation image : getDownloadImages(operateId)) {
                    recordNote = recordNote.replace(image.getCreateTime(), image.getKeyword());
                }
                updateLocalKeyword(operateId, recordNote);
                deleteUploadedImages(operateId);
            }
        }
    }

    /**
     * Notes of the book whose online keyword equals ""; a NULL value does not match this SQL
     * comparison. A null bookId gives an empty list.
     */
    public List<ReaderNote> getNotesNeedUpload(String bookId) {
        List<ReaderNote> notes = new ArrayList<>();
        if (bookId == null) {
            return notes;
        }
        Cursor c = queryNotes("book_id=? and _type=2 and _rich_keyword_online=?", new String[]{bookId, ""}, null);
        if (c != null) {
            if (c.moveToFirst()) {
                notes.add(cursorToNote(c, ReaderMarkType.NOTE));
                while (c.moveToNext()) {
                    notes.add(cursorToNote(c, ReaderMarkType.NOTE));
                }
            }
            c.close();
            return notes;
        }
        return notes;
    }

    /**
     * Notes of the book whose local keyword equals "", meaning their images still need fetching.
     */
    public List<ReaderNote> getNotesNeedDownload(String bookId) {
        List<ReaderNote> notes = new ArrayList<>();
        if (bookId == null) {
            return notes;
        }
        Cursor c = queryNotes("book_id=? and _type=2 and _rich_keyword=?", new String[]{bookId, ""}, null);
        if (c != null) {
            if (c.moveToFirst()) {
                notes.add(cursorToNote(c, ReaderMarkType.NOTE));
                while (c.moveToNext()) {
                    notes.add(cursorToNote(c, ReaderMarkType.NOTE));
                }
            }
            c.close();
            return notes;
        }
        return notes;
    }

    /**
     * Removes only the note's upload rows; download rows remain.
     */
    public void deleteUploadedImages(String noteId) {
        deleteImages("note_operateid=? and image_action=?", new String[]{noteId, "upload"});
    }

    public void deleteImagesByBook(String book_id) {
        deleteImages("book_id=?", new String[]{book_id});
    }

    public void deleteImagesByOperateId(String operateId) {
        deleteImages("note_operateid=?", new String[]{operateId});
    }

    /**
     * Download rows whose local url is still empty, meaning images not yet fetched.
     */
    public List<ReaderLocation> getImagesToDownload(String noteId) {
        List<ReaderLocation> images = new ArrayList<>();
        Cursor c = queryImages("note_operateid=? and image_action=? and image_local_url=?", new String[]{noteId, "download", ""}, null);
        if (c != null) {
            if (c.moveToFirst()) {
                readImageRow(noteId, images, c);
                while (c.moveToNext()) {
                    readImageRow(noteId, images, c);
                }
            }
            c.close();
            return images;
        }
        return images;
    }

    /**
     * Upload rows still waiting for a remote url.
     */
    public List<ReaderLocation> getImagesToUpload(String noteId) {
        List<ReaderLocation> images = new ArrayList<>();
        Cursor c = queryImages("note_operateid=? and image_action=? and image_remote_url=?", new String[]{noteId, "upload", ""}, null);
        if (c != null) {
            if (c.moveToFirst()) {
                readImageRow(noteId, images, c);
                while (c.moveToNext()) {
                    readImageRow(noteId, images, c);
                }
            }
            c.close();
            return images;
        }
        return images;
    }

    public List<ReaderLocation> getDownloadImages(String noteId) {
        List<ReaderLocation> images = new ArrayList<>();
        Cursor c = queryImages("note_operateid=? and image_action=?", new String[]{noteId, "download"}, null);
        if (c != null) {
            if (c.moveToFirst()) {
                readImageRow(noteId, images, c);
                while (c.moveToNext()) {
                    readImageRow(noteId, images, c);
                }
            }
            c.close();
            return images;
        }
        return images;
    }

    public List<ReaderLocation> getUploadImages(String noteId) {
        List<ReaderLocation> images = new ArrayList<>();
        Cursor c = queryImages("note_operateid=? and image_action=?", new String[]{noteId, "upload"}, null);
        if (c != null) {
            if (c.moveToFirst()) {
                readImageRow(noteId, images, c);
                while (c.moveToNext()) {
                    readImageRow(noteId, images, c);
                }
            }
            c.close();
            return images;
        }
        return images;
    }

    /**
     * True when no download row of the note lacks a local url, including when the note has no
     * image rows at all or the query returns null.
     */
    public boolean isImagesDownloaded(String noteId) {
        Cursor c = queryImages("note_operateid=? and image_action=? and image_local_url=?", new String[]{noteId, "download", ""}, null);
        if (c != null) {
            boolean isDownloaded = true;
            if (c.moveToFirst()) {
                isDownloaded = false;
            }
            c.close();
            return isDownloaded;
        }
        return true;
    }

    /**
     * Same check for upload rows missing a remote url.
     */
    public boolean isImagesUploaded(String noteId) {
        Cursor c = queryImages("note_operateid=? and image_action=? and image_remote_url=?", new String[]{noteId, "upload", ""}, null);
        if (c != null) {
            boolean isDownloaded = true;
            if (c.moveToFirst()) {
                isDownloaded = false;
            }
            c.close();
            return isDownloaded;
        }
        return true;
    }

    /**
     * The operate id comes from the argument, not from the row; the other fields reverse the
     * column mapping of addImageRecord.
     */
    private void readImageRow(String noteId, List<ReaderLocation> images, Cursor c) {
        String book_id = c.getString(c.getColumnIndex("book_id"));
        String action = c.getString(c.getColumnIndex("image_action"));
        String image_name = c.getString(c.getColumnIndex("image_name"));
        String image_local_url = c.getString(c.getColumnIndex("image_local_url"));
        String image_remote_url = c.getString(c.getColumnIndex("image_remote_url"));
        images.add(new ReaderLocation(book_id, noteId, action, image_name, image_local_url, image_remote_url));
    }

    /**
     * Matched by file name, "download" action and note, so images with the same name in other
     * notes are not touched.
     */
    public void updateImageLocalUrl(String image_name, String note_opid, String image_local_url) {
        ContentValues values = new ContentValues();
        values.put("image_local_url", image_local_url);
        updateImages(values, "image_name=? and image_action=? and note_operateid=?", new String[]{image_name, "download", note_opid});
    }

    public void updateImageRemoteUrl(String image_name, String note_opid, String image_remote_url) {
        ContentValues values = new ContentValues();
        values.put("image_remote_url", image_remote_url);
        updateImages(values, "image_name=? and image_action=? and note_operateid=?", new String[]{image_name, "upload", note_opid});
    }

    public Cursor getChapterBookmark(String bookid, String chapterid, String percent) {
        Cursor c = queryNotes("book_id=? AND chapter_id=? AND _percent=? AND _type=1", new String[]{bookid, chapterid, percent}, null);
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }

    /**
     * Deletes the _type 2 rows with this operate id and every image row of that id; true when a
     * note row was removed.
     */
    public boolean deleteNoteByOperateId(String operateId) {
        int num = deleteNotes(" _note_operateid=? AND _type=2", new String[]{operateId});
        deleteImagesByOperateId(operateId);
        return num != 0;
    }

    /**
     * With bpush, the note is deleted right after the first matching row whose "del" is queued.
     * False when there is no row, no queue succeeds or an exception occurs. Without bpush, it is
     * deleted locally at once.
     */
    public boolean removeNoteByOperateId(String operateId, boolean bpush) {
        if (bpush) {
            Cursor c = null;
            try {
                c = getNoteByOperateId(operateId);
                if (c != null) {
                    do {
                        if (saveNoteOperation(cursorToNote(c, ReaderMarkType.NOTE), "del")) {
                            return deleteNoteByOperateId(operateId);
                        }
                    } while (c.moveToNext());
                    c.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return false;
        }
        return deleteNoteByOperateId(operateId);
    }

    /**
     * First checks by operate id, then by book, chapter and label. Either match gives true, and an
     * exception gives false.
     */
    public boolean hasNote(ReaderConfig record) {
        if (record != null) {
            Cursor c = null;
            try {
                c = getNoteByOperateId(String.valueOf(record.operateId));
                if (c != null && c.getCount() > 0) {
                    c.close();
                    return true;
                }
                if (c != null) {
                    c.close();
                }
                c = getChapterNoteByLabel(record.getBookId(), record.getChapterId(), record.getLabel());
                if (c != null && c.getCount() > 0) {
                    c.close();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return false;
    }

    /**
     * Called from removeNote, deleteBookmarksOfBook and clearBook, which delete bookmark rows;
     * pushes a "del" (see pushBookmark).
     */
    private boolean removeBookmark(ReaderConfig record) {
        return pushBookmark(record, "del");
    }

    /**
     * Queues a "del" for each note row, then deletes all of the book's note rows and all of its
     * image rows, even if queuing failed. Returns false when no note row was deleted.
     */
    public boolean deleteNotesOfBook(String bookid) {
        if (bookid == null || bookid.equals("")) {
            return false;
        }
        boolean result = true;
        Cursor c = null;
        try {
            c = getNotesByBook(bookid);
            if (c != null) {
                do {
                    saveNoteOperation(cursorToNote(c, ReaderMarkType.NOTE), "del");
                } while (c.moveToNext());
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        int delNoteRows = deleteNotes("book_id=? AND _type=2", new String[]{bookid});
        deleteImagesByBook(bookid);
        if (delNoteRows == 0) {
            result = false;
        }
        return result;
    }

    /**
     * Each bookmark is passed to removeBookmark before all _type 1 rows of the book are deleted. Sync
     * failures do not stop the delete.
     */
    public boolean deleteBookmarksOfBook(String bookid) {
        if (bookid == null || bookid.equals("")) {
            return false;
        }
        Cursor c = null;
        try {
            c = getBookmarksByBook(bookid);
            if (c != null) {
                do {
                    // Rebuilds the bookmark from the row's columns so that removeBookmark can
                    // convert it for the cloud.
                    ReaderConfig bm = new ReaderConfig();
                    bm.setBookId(c.getString(c.getColumnIndex("book_id")));
                    bm.setBookName(c.getString(c.getColumnIndex("book_name")));
                    bm.setChapterId(c.getString(c.getColumnIndex("chapter_id")));
                    bm.setChapterName(c.getString(c.getColumnIndex("chapter_name")));
                    bm.setLabel(c.getString(c.getColumnIndex("_lable")));
                    // _percent is stored as text and read back here as a float.
                    bm.setPercent(c.getFloat(c.getColumnIndex("_percent")));
                    bm.localCreateTime = c.getString(c.getColumnIndex("localcreatetime"));
                    removeBookmark(bm);
                } while (c.moveToNext());
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return deleteBookmarksByBook(bookid);
    }

    /**
     * Synchronized with saveNote on the single instance. Bookmarks go through removeBookmark, notes
     * queue "del", and _type 0 rows sync nothing. Afterwards every row and image row of the book
     * is deleted.
     */
    public synchronized boolean clearBook(String bookid) {
        if (bookid == null || bookid.equals("")) {
            return false;
        }
        Cursor c = null;
        try {
            c = getBookRecords(bookid);
            // The getCount check keeps the do-while from reading a row of an empty cursor.
            if (c != null && c.getCount() > 0) {
                do {
                    // _type 0 rows sync nothing; they are removed only by the final delete.
                    int type = c.getInt(c.getColumnIndex("_type"));
                    if (type == ReaderMarkType.BOOKMARK.getValue()) {
                        ReaderConfig bm = new ReaderConfig();
                        bm.setBookId(c.getString(c.getColumnIndex("book_id")));
                        bm.setBookName(c.getString(c.getColumnIndex("book_name")));
                        bm.setChapterId(c.getString(c.getColumnIndex("chapter_id")));
                        bm.setChapterName(c.getString(c.getColumnIndex("chapter_name")));
                        bm.setLabel(c.getString(c.getColumnIndex("_lable")));
                        bm.setPercent(c.getFloat(c.getColumnIndex("_percent")));
                        bm.localCreateTime = c.getString(c.getColumnIndex("localcreatetime"));
                        removeBookmark(bm);
                    } else if (type == ReaderMarkType.NOTE.getValue()) {
                        saveNoteOperation(cursorToNote(c, ReaderMarkType.NOTE), "del");
                    }
                } while (c.moveToNext());
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // Deletes rows of every type for the book, plus its image rows.
        return deleteBookRecords(bookid);
    }

    /**
     * All of one book's rows of any _type, used by clearBook.
     */
    public Cursor getBookRecords(String bookid) {
        Cursor c = queryNotes("book_id=?", new String[]{bookid}, null);
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }

    /**
     * Reads the row at the cursor's current position without moving it. The type argument is used
     * as given, and the stored _type is not read.
     */
    public ReaderNote cursorToNote(Cursor c, ReaderMarkType type) {
        String bookId = c.getString(c.getColumnIndex("book_id"));
        String bookName = c.getString(c.getColumnIndex("book_name"));
        String chapterId = c.getString(c.getColumnIndex("chapter_id"));
        String chapterName = c.getString(c.getColumnIndex("chapter_name"));
        String label = c.getString(c.getColumnIndex("_lable"));
        String note = c.getString(c.getColumnIndex("_note"));
        String noteType = c.getString(c.getColumnIndex("_note_type"));
        String operateId = c.getString(c.getColumnIndex("_note_operateid"));
        String color = c.getString(c.getColumnIndex("_note_color"));
        int noteStart = c.getInt(c.getColumnIndex("_note_start"));
        int noteEnd = c.getInt(c.getColumnIndex("_note_end"));
        String localCreateTime = c.getString(c.getColumnIndex("localcreatetime"));
        float percent = c.getFloat(c.getColumnIndex("_percent"));
        long pointCloudEnd = c.getLong(c.getColumnIndex("pointcloudend"));
        long pointCloud = c.getLong(c.getColumnIndex("pointcloud"));
        long selectStart = c.getLong(c.getColumnIndex("selectstartpos"));
        long selectEnd = c.getLong(c.getColumnIndex("selectendpos"));
        long length = c.getLong(c.getColumnIndex("length"));
        String summary = c.getString(c.getColumnIndex("_rich_keyword"));
        String remark = c.getString(c.getColumnIndex("_rich_keyword_online"));
        return new ReaderNote(bookId, bookName, chapterId, chapterName, type, label, note, noteType, operateId, color, noteStart, noteEnd, localCreateTime, percent, pointCloudEnd, pointCloud, selectStart, selectEnd, length, summary, remark);
    }
}
