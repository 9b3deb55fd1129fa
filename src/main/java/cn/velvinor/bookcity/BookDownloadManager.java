/*
 * Keeps a book's chapter records in the local database and its chapter files on disk in step, and
 * writes a plain-text list file that describes them. A fileType of 1 sends reads, writes and paths
 * to BookDao and the group book directory; any other value uses BookDataHelper and the regular
 * book directory. syncBookInfo parses a chapters.txt JSON array, inserts only the chapters the
 * database lacks, then rebuilds the list file; exportBookList rebuilds the list from the Cm
 * chapter table instead. Each rebuild writes tmpList.iyd2 first and renames it over list.iyd2, and
 * the writing methods lock the instance they are called on.
 */
package cn.velvinor.bookcity;

import android.content.Context;
import android.text.TextUtils;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.service.api.BookInfo;
import cn.velvinor.service.api.ChapterInfo;
import cn.velvinor.service.api.ChapterItem;
import cn.velvinor.user.UserManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class BookDownloadManager {
    /**
     * Created lazily by getInstance; the synchronized blocks below lock on this instance, so
     * callers share one lock only when they use it.
     */
    private static BookDownloadManager instance = null;
    
    /**
     * Looks up the string stored under "feetypebookid_" plus the book id and parses it as an int.
     * A missing, empty or non-numeric value gives the default 13. Example: a stored "5" returns 5,
     * while "abc" logs the NumberFormatException and returns 13.
     */
    private int getFeeType(String bookId) {
        String feeType = ReadingJoyApp.sysService.getString("feetypebookid_" + bookId, null);
        int retVal = 13;
        if (feeType != null && !feeType.equals("")) {
            try {
                retVal = Integer.valueOf(feeType);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        
        return retVal;
    }
    
    /**
     * Inserts the chapters for the current user, through BookDao when fileType is 1 and through
     * BookDataHelper otherwise; a null list is ignored. It does no duplicate check, because
     * addMissingChapters only passes chapters that diffChapters found missing.
     */
    private void saveChapters(ArrayList<ChapterInfo> chapters, String bookId, int fileType) {
        BookDataHelper helper = null;
        if (chapters != null) {
            if (fileType == 1) {
                BookDao bookDao = new BookDao();
                bookDao.insertChapters(ReadingJoyApp.appInstance, UserManager.getUSER(), bookId, chapters);
            } else {
                helper = new BookDataHelper();
                helper.insertChapters(ReadingJoyApp.appInstance, UserManager.getUSER(), bookId, chapters);
            }
        }
    }
    
    /**
     * Stores ChapterItem records through BookDataHelper's Cm chapter insert. It has no fileType
     * branch, so these records always go through the helper; a null array is ignored.
     */
    private void saveCmChapters(ChapterItem[] chapters, String bookId) {
        BookDataHelper helper = null;
        if (chapters != null) {
            helper = new BookDataHelper();
            
            helper.insertCmChapters(ReadingJoyApp.appInstance, UserManager.getUSER(), bookId, chapters);
        }
    }
    
    /**
     * Rebuilds the list file with five header lines (id, name, author, the literal "false",
     * status), then one "chapterId|name|downloaded|size" line for each chapter read back from the
     * store chosen by fileType. Returns true only if at least one chapter file exists, and only
     * then does the temp file replace list.iyd2; otherwise false is returned and tmpList.iyd2 is
     * left on disk.
     */
    private boolean writeBookListFile(String bookId, String bookName, String author, String bookStatus, int fileType) {
        synchronized (this) {
            // 如果没有下载错误的文件，就不创建书籍的列表文件
            String bookDirectory;
            if (fileType == 1) {
                bookDirectory = AppConfig.getGroupBookDirectory(bookId);
            } else {
                bookDirectory = AppConfig.getBookDir(bookId);
            }
            
            String listFilePath = bookDirectory + "tmpList.iyd2";
            // Creates every directory before the last slash, so the FileOutputStream below can
            // create the file in a fresh book directory.
            File bookListFileDir = new File(listFilePath.substring(0, listFilePath.lastIndexOf("/")));
            bookListFileDir.mkdirs();
    
            File tmpListFile = new File(listFilePath);
            // The stream opens in append mode, so a leftover temp file must be deleted or its old
            // lines would stay ahead of the new ones.
            if (tmpListFile.exists()) {
                tmpListFile.delete();
            }
    
            OutputStreamWriter writer = null;
            try {
                // If the file cannot be opened, false is returned before anything is written and
                // list.iyd2 is left unchanged.
                writer = new OutputStreamWriter(new FileOutputStream(listFilePath, true));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            }
    
            boolean hasDownloadedFiles = false;
            PrintWriter output = null;
            try {
                output = new PrintWriter(writer);
                output.println(bookId);
                output.println(bookName);
                output.println(author);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
    
            try {
                List<ChapterInfo> chapList = null;
                if (fileType == 1) {
                    BookDao bookDao = new BookDao();
                    chapList = bookDao.getChapters(ReadingJoyApp.appInstance, bookId, UserManager.getUSER());
                } else {
                    BookDataHelper helper = new BookDataHelper();
                    chapList = helper.listChapters(ReadingJoyApp.appInstance, bookId, UserManager.getUSER());
                }
    
                // This header layout must stay identical to the one exportBookList writes, since
                // both produce list.iyd2.
                output.println("false");
                output.println(bookStatus);
                if (chapList != null) {
                    ChapterInfo cpt = null;
                    for (int i = 0; i < chapList.size(); i++) {
                        cpt = chapList.get(i);
                        if (cpt != null) {
                            String chapterId = cpt.chapterId;
                            boolean isDownloadedFile = isChapterDownloaded(bookId, chapterId, fileType);
    
                            long fileSize = 0;
                            if (isChapterDownloaded(bookId, chapterId, fileType)) {
                                hasDownloadedFiles = true;
                                // The size is read from <bookDirectory><chapterId>.iyd2; a chapter
                                // with no file keeps size 0. Example line: "c12|Chapter
                                // 3|true|20480".
                                fileSize = new File(bookDirectory + chapterId + ".iyd2").length();
                            }
    
                            output.println(cpt.chapterId + "|" + cpt.name + "|" + isDownloadedFile + "|" + fileSize);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
    
            try {
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
                // Returning here skips the rename, so the previous list.iyd2 stays in place.
                return false; // 写入文件出错，则不能生成正确的book数据
            }

            if (hasDownloadedFiles) {
                File bookListFile = new File(bookDirectory + "list.iyd2");
                if (bookListFile.exists()) {
                    bookListFile.delete();
                }
    
                // The return value below reports whether downloaded chapters were found, not the
                // result of renameTo.
                tmpListFile.renameTo(bookListFile);
            }

            return hasDownloadedFiles;
        }
    }
    
    /**
     * Parses chapters.txt as a JSON array of objects with "cId", "cName" and "order", and marks
     * each chapter downloaded=1, locked=0, paid=0 with price 0. Returns null when the path is
     * null, the file is missing or parsing fails; the file is kept in those cases. On success the
     * file is deleted, so a second call returns null. Example:
     * [{"cId":"a1","cName":"One","order":1}] yields one ChapterInfo with id "a1" and order 1.
     */
    private ChapterInfo[] readChaptersFile(String chaptersFilePath) {
        ChapterInfo[] chapterArray = null;
        if (chaptersFilePath == null) {
            return chapterArray;
        }

        File chaptersFile = new File(chaptersFilePath);
        if (!chaptersFile.exists()) {
            return chapterArray;
        }

        String content = readFileText(chaptersFilePath);

        try {
            JSONArray array = new JSONArray(content);
            chapterArray = new ChapterInfo[array.length()];
            for (int i = 0; i < array.length(); i++) {
                chapterArray[i] = new ChapterInfo();
                chapterArray[i].chapterId = array.getJSONObject(i).getString("cId");
                chapterArray[i].name = array.getJSONObject(i).getString("cName");
                chapterArray[i].order = array.getJSONObject(i).getInt("order");
                chapterArray[i].downloaded = 1;
                chapterArray[i].locked = 0;
                chapterArray[i].paid = 0;
                try {
                    chapterArray[i].price = (float) 0.0;
                } catch (NumberFormatException e) {
                    chapterArray[i].price = (float) 0.0;
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // Deleting after a successful parse means each chapters.txt is imported once.
        chaptersFile.delete();
        return chapterArray;
    }
    
    /**
     * Reads the whole file into a buffer sized from File.length() and decodes it with the platform
     * default charset. Returns null if the file is missing or the read throws.
     */
    private String readFileText(String filePath) {
        String content = null;
        File tempFile = new File(filePath);

        if (!tempFile.exists()) {
            return content;
        }

        byte[] buffer = new byte[(int) tempFile.length()];
        FileInputStream in = null;
        try {
            in = new FileInputStream(tempFile);
            in.read(buffer);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return content;
        }

        content = new String(buffer);
        return content;
    }
    
    /**
     * For a directory, returns true only when it lists at least two entries, so a null listing or
     * one with 0 or 1 names gives false. For any other path it returns whether the path exists,
     * which makes it a plain existence check for a chapter's .iyd2 file.
     */
    private boolean hasDownloadedFiles(String filePath) {
        boolean hasDownloadedFiles = true;
        File tmodeFileDir = new File(filePath);
        if (tmodeFileDir.isDirectory()) {
            String[] fileNames = tmodeFileDir.list();
            if (fileNames == null || fileNames.length <= 1) {
                hasDownloadedFiles = false;
            }
        } else {
            hasDownloadedFiles = tmodeFileDir.exists();
        }
        return hasDownloadedFiles;
    }
    
    /**
     * Fetches the current user's book from the store chosen by fileType and copies id, name,
     * author, status and type into a new BookInfo, with feeType taken from getFeeType. Returns
     * null when the book is not found.
     */
    private BookInfo getBookInfo(String bookId, int fileType) {
        BookInfo bookInfo = null;
        BookEntry book = null;
        if (fileType == 1) {
            BookDao bookDao = new BookDao();
            book = bookDao.getBookById(ReadingJoyApp.appInstance, bookId, UserManager.getUSER());
        } else {
            BookDataHelper helper = new BookDataHelper();
            book = helper.getBookById(ReadingJoyApp.appInstance, bookId, UserManager.getUSER());
        }

        if (book != null) {
            bookInfo = new BookInfo();
            bookInfo.bookId = book.bookId;
            bookInfo.name = book.name;
            bookInfo.author = book.author;
            bookInfo.bookStatus = book.bookStatus;
            bookInfo.bookType = book.bookType;
            bookInfo.feeType = getFeeType(bookId);
        }
        
        return bookInfo;
    }

    /**
     * Returns the incoming chapters whose chapterId, compared with exact string equality, is not
     * among the stored chapters. Each match found missing is a new copy of all seven fields.
     * Duplicate ids within the input are not merged, so both copies come back. A null input gives
     * an empty list. Example: input a, b, c with b already stored returns copies of a and c.
     */
    private ArrayList<ChapterInfo> diffChapters(String bookId, ChapterInfo[] chapters, int fileType) {
        ArrayList<ChapterInfo> needChapters = new ArrayList<ChapterInfo>();
        ChapterInfo[] dbChapters = toChapterArray(bookId, fileType);
        
        if (dbChapters != null && chapters != null) {
            for (int i = 0; i < chapters.length; i++) {
                int j = 0;
                for (; j < dbChapters.length; j++) {
                    if (chapters[i].chapterId.equals(dbChapters[j].chapterId)) {
                        break;
                    }
                }

                // j equals the stored length only when the inner loop ran to the end without a
                // match.
                if (j == dbChapters.length) {
                    // 如果没有找到
                    ChapterInfo chapter = new ChapterInfo();
                    chapter.chapterId = chapters[i].chapterId;
                    chapter.name = chapters[i].name;
                    chapter.order = chapters[i].order;
                    chapter.downloaded = chapters[i].downloaded;
                    chapter.locked = chapters[i].locked;
                    chapter.paid = chapters[i].paid;
                    chapter.price = chapters[i].price;
                    needChapters.add(chapter);
                }
            }
        } else {
            if (dbChapters == null && chapters != null) {
                for (int i = 0; i < chapters.length; i++) {
                    needChapters.add(chapters[i]);
                }
            }
        }

        return needChapters;
    }
    
    /**
     * Copies the stored chapter list for the current user into an array. The store must return a
     * non-null list, because size() is called on it directly.
     */
    private ChapterInfo[] toChapterArray(String bookId, int fileType) {
        List<ChapterInfo> chapterList = null;
        if (fileType == 1) {
            BookDao bookDao = new BookDao();
            chapterList = bookDao.getChapters(ReadingJoyApp.appInstance, bookId, UserManager.getUSER());
        } else {
            BookDataHelper helper = new BookDataHelper();
            chapterList = helper.listChapters(ReadingJoyApp.appInstance, bookId, UserManager.getUSER());
        }
        
        ChapterInfo[] chapters = new ChapterInfo[chapterList.size()];
        for (int i = 0; i < chapterList.size(); i++) {
            chapters[i] = chapterList.get(i);
        }
        
        return chapters;
    }
    
    
    /** 获得Single Instance */
    public static synchronized BookDownloadManager getInstance() {
        // Method-level synchronization keeps concurrent first calls from creating two instances.
        if (instance == null) {
            instance = new BookDownloadManager();
        }
        return instance;
    }
    
    /**
     * Returns early on a null or empty list. Otherwise it copies the list into an array and hands
     * it to addMissingChapters, so chapters that are already stored are not inserted again.
     */
    public void addChapters(String bookId, ArrayList<ChapterInfo> chapterList, int fileType) {
        if (chapterList == null || chapterList.size() == 0) {
            return;
        }
        
        ChapterInfo[] chapterInfos = new ChapterInfo[chapterList.size()];
        for (int i = 0; i < chapterList.size(); i++) {
            chapterInfos[i] = chapterList.get(i);
        }
        addMissingChapters(bookId, chapterInfos, fileType);
    }
    
    /** 添加遗漏的章节 */
    public void addMissingChapters(String bookId, ChapterInfo[] chapters, int fileType) {
        // The diff and the insert share one lock, so two callers holding the same new chapters
        // cannot both see them as missing and insert them twice.
        synchronized (this) {
            ArrayList<ChapterInfo> needChapters = diffChapters(bookId, chapters, fileType);
            saveChapters(needChapters, bookId, fileType);
        }
    }
    
    /** 修改章节列表 */
    public void updateCmChapterStates(ChapterItem[] chapters, String bookId, boolean isClear) {
        // chapters must be non-null. With isClear the book's stored chapters are deleted first;
        // without it the items are inserted on top of what is stored. Each item's downloaded flag
        // is set to 1 or 0 from the file check in the regular book directory (fileType 0) before
        // everything is saved.
        synchronized (this) {
            BookDataHelper helper = new BookDataHelper();
            if (isClear) {
                helper.deleteChapters(ReadingJoyApp.appInstance, bookId, UserManager.getUSER());
            }
            
            for (int i=0; i<chapters.length; i++) {
                if (isChapterDownloaded(bookId, chapters[i].chapterId, 0)) {
                    chapters[i].downloaded = 1;
                } else {
                    chapters[i].downloaded = 0;
                }
                if (i > 2090) {
                    i *= 1;
                }
            }
    
            saveCmChapters(chapters, bookId);
        }
    }
    
    /** 
     * 同步书籍信息,先检查章节列表,更新数据库
     * 再更新list.iyd2文件 */
    public boolean syncBookInfo(BookInfo bookInfo, String str, int fileType) {

        // A null book returns false before any file is read or deleted.
        if (bookInfo == null) {
            return false;
        }
        
        // 读取 chapters.txt
        ChapterInfo[] chapterArray = null;
        String chaptersFilePath;
        if (fileType == 1) {
            chaptersFilePath = AppConfig.getGroupBookDirectory(bookInfo.bookId) + "chapters.txt";    
        } else {
            chaptersFilePath = AppConfig.getBookDir(bookInfo.bookId) + "chapters.txt";
        }

        // If chapters.txt is missing or cannot be parsed, the database step is skipped, but the
        // list file is still rebuilt from the chapters already stored.
        chapterArray = readChaptersFile(chaptersFilePath);

        if (chapterArray != null) {
            addMissingChapters(bookInfo.bookId, chapterArray, fileType);
        }

        return writeBookListFile(bookInfo.bookId, bookInfo.name, bookInfo.author, bookInfo.bookStatus, fileType);
    }
    
    /** 写Book列表 Write Book List */
    public synchronized boolean exportBookList(String bookId) {
        
        // Always uses the regular book directory and fileType 0, and lists chapters from the Cm
        // chapter table. Unlike writeBookListFile, it renames the temp file whenever the chapter
        // loop completes, even if no chapter is downloaded, and returns the result of renameTo.
        // Every early exit returns false.
        boolean rename = false;
        String bookDirectory = null;
        try {
            if (TextUtils.isEmpty(bookId)) {
                return false;
            }
            
            BookInfo bookInfo = getBookInfo(bookId, 0);
            
            if (bookInfo == null) {
                return false;
            }
            
            bookDirectory = AppConfig.getBookDir(bookId);

            String listFilePath = bookDirectory + "tmpList.iyd2";
            File tmpListFile = new File(listFilePath);
            // The temp file is deleted for the same reason as in writeBookListFile: the stream
            // below appends.
            if (tmpListFile.exists()) {
                tmpListFile.delete();
            }

            OutputStreamWriter writer = null;
            try {
                writer = new OutputStreamWriter(new FileOutputStream(listFilePath, true));
            } catch (FileNotFoundException e) {
                // If the open fails, writer stays null, new PrintWriter(null) throws
                // NullPointerException in the next block, and the method returns false.
                e.printStackTrace();
            }
            
            // set once the whole chapter list has been written
            boolean listWritten = false;
            PrintWriter output = null;
            try {
                output = new PrintWriter(writer);
                output.println(bookInfo.bookId);
                output.println(bookInfo.name);
                output.println(bookInfo.author);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            
            try {
                List<ChapterItem> chapters;
                BookDataHelper helper = new BookDataHelper();
                chapters = helper.listCmChapters(ReadingJoyApp.appInstance, bookId, UserManager.getUSER());
                
                output.println("false");
                output.println(bookInfo.bookStatus);
                if (chapters != null) {
                    ChapterItem cpt = null;
                    for (int i = 0; i < chapters.size(); i++) {
                        cpt = chapters.get(i);
                        if (cpt != null) {
                            String chapterId = cpt.chapterId;
                            boolean isDownloadedFile = isChapterDownloaded(bookInfo.bookId, chapterId, 0);

                            long fileSize = 0;
                            if (isChapterDownloaded(bookInfo.bookId, chapterId, 0)) {
                                fileSize = new File(bookDirectory + chapterId + ".iyd2").length();
                            }

                            output.println(cpt.chapterId + "|" + cpt.name + "|" + isDownloadedFile + "|" + fileSize);
                        }
                    }
                }
                // This flag is set only after every chapter line is written, so an exception
                // part-way through leaves list.iyd2 untouched.
                listWritten = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            
            try {
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            if (listWritten) {
                File bookListFile = new File(bookDirectory + "list.iyd2");
                tmpListFile = new File(bookDirectory + "tmpList.iyd2");
                if (bookListFile.exists()) {
                    bookListFile.delete();
                }
                // The outcome of renameTo becomes the method's result.
                rename = tmpListFile.renameTo(bookListFile);
            }
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return rename;
    }
    
    /** 更新章节下载状态 */
    public void updateChapterDownloadState(String chapterId, String bookId, int fileType) {
        // Passes "1" as the downloaded value to the store chosen by fileType. Both calls receive
        // only chapterId and the current user, not bookId.
        synchronized (this) {
            BookDataHelper helper = null;
            BookDao bookDao = null;
            if (fileType == 1) {
                bookDao = new BookDao();
                bookDao.updateChapterDownload(ReadingJoyApp.appInstance, "1", chapterId, UserManager.getUSER());
            } else {
                helper = new BookDataHelper();
                helper.updateChapterDownloaded(ReadingJoyApp.appInstance, "1", chapterId, UserManager.getUSER());
            }
        }
    }
    
    /** 写Book列表 Write Book List */
    public boolean writeBookList(Context context, String bookId, int fileType) {
        
        // A null or empty id, or a book missing from the store, returns false. Otherwise the
        // result comes from writeBookListFile, which is true only when some chapter file exists.
        if (!TextUtils.isEmpty(bookId)) {
            BookInfo bookInfo = getBookInfo(bookId, fileType);
            
            if (bookInfo != null) {
                return writeBookListFile(bookInfo.bookId, bookInfo.name, bookInfo.author, bookInfo.bookStatus, fileType);    
            } else {
                return false;
            }
            
        } else {
            return false;
        }
    }
    
    /** 检查章节文件是否存在 */
    public boolean isChapterDownloaded(String bookId, String chapterId, int fileType) {
        // Builds <dir><chapterId>.iyd2, with dir chosen by fileType, and checks it through
        // hasDownloadedFiles. A directory at that path counts only if it has two or more entries.
        boolean isExists = false;
        if (fileType == 1) {
            isExists = hasDownloadedFiles(AppConfig.getGroupBookDirectory(bookId) + chapterId + ".iyd2");
        } else {
            isExists = hasDownloadedFiles(AppConfig.getBookDir(bookId) + chapterId + ".iyd2");
        }
        
        return isExists;
    }
}
