/*
 * Confirms and carries out the removal of one shelf book. The popup shows a pre-checked checkbox
 * with OK and cancel buttons. On OK, DeleteOkClick dismisses the popup, calls deleteBook with the
 * checkbox state, updates the shelf entry through bookDeleter, and calls the subclass's
 * onDeleteDone. deleteBook clears the records on the calling thread, then starts a DeleteTask that
 * calls back into removeBookFile or deleteRecursively. The checkbox, deleter, book and popup
 * fields are package-visible so those helper classes can reach them.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookCacheManager;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.bookcity.ShelfManager;
import cn.velvinor.cloud.CloudUtils;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.provider.book.BookUrlStore;
import cn.velvinor.user.UserManager;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.iyd.readeriyd.BookViewConfig;
import com.iyd.readeriyd.util.FileHelper;

import java.io.File;

public abstract class ShelfDeleteBookPopup
{

    private TextView titleView;
    private TextView msgView;
    CheckBox deleteFileCheck;
    private Button okButton;
    private Button cancelButton;
    private Context mContext;
    /**
     * Built in the constructor from the context and ComBinedBookShelfView.instance.
     */
    BookDeleter bookDeleter;
    /**
     * The entry being deleted. Its bookId must be non-null, and so must its url when the id
     * contains a hyphen, because deleteBook calls methods on both directly.
     */
    BookEntry book;
    PopupWindow popup;

    public ShelfDeleteBookPopup(Context context, BookEntry bookEntry, BookDeleter deleter)
    {
    	mContext = context;
    	book = bookEntry;
    	bookDeleter = new BookDeleter(mContext, ComBinedBookShelfView.instance);
    	init();
    }

    /**
     * Called on the DeleteTask thread for imported books. It clears the stored last book when the
     * path matches. path must be non-null, since equals is called on it.
     */
    final void removeBookFile(String bookId, String path)
    {
        if(path.equals(ReadingJoyApp.sysService.getString("lastBookpath", null)))
        {
            ReadingJoyApp.sysService.putString("lastBookpath", "");
            ReadingJoyApp.sysService.putString("lastBookname", "");
        }
        // When bookId is empty, only the resume entries are cleared and the file on disk stays.
        if(!bookId.equals(""))
            deleteRecursively(path);
    }

    /**
     * The records, bookmarks, shelf, cache and preference entries are removed on the calling
     * thread. File removal runs afterwards on a DeleteTask thread; deleteLocalCopy says whether local files
     * go too.
     */
    final void deleteBook(boolean deleteLocalCopy)
    {
    	String bookId = book.bookId;
        String url = book.url;
        String name = book.name;
        String bookStatus = book.bookStatus;
        // For ids containing a hyphen, the url is the bookmark key, except for .umd files (matched
        // case-insensitively), which use an id built from name and size. Other ids use bookId
        // itself. For example, url "x/Book.UMD" takes the buildUmdId path.
        if(bookId.contains("-"))
        {
            String bookmarkId = url;
            if(url.toLowerCase().endsWith(".umd"))
                bookmarkId = AppConfig.buildUmdId(name, book.size);
            (new CloudUtils()).deleteBookmark(bookmarkId, mContext);
        } else
        {
            (new CloudUtils()).deleteBookmark(bookId, mContext);
        }
        BookUrlStore.getInstance().removeUrl(url);
        // The same fixed notes file under the reader data directory is removed on every delete,
        // whichever book is deleted.
        FileHelper.deleteFile(new File(BookViewConfig.dataDir + "/iydbiji.iyd"));
        // Book and chapter records are removed through both BookDataHelper and BookDao. The book
        // is then removed from the shelf and cache managers, each keyed by book.bookId.
        BookDataHelper dataHelper = new BookDataHelper();
        dataHelper.deleteBook(mContext, book.bookId, UserManager.getUSER());
        dataHelper.deleteChapters(mContext, book.bookId, UserManager.getUSER());
        BookDao bookDao = new BookDao();
        bookDao.removeBook(mContext, book.bookId, UserManager.getUSER());
        bookDao.deleteChapters(mContext, book.bookId, UserManager.getUSER());
        ShelfManager.getInstance(mContext).removeBook(book.bookId);
        BookCacheManager.getInstance(mContext).removeBook(book.bookId);
        // In the "chapter" preferences, the per-book digest is blanked and the update flag is
        // reset. commit writes these synchronously before the next step.
        SharedPreferences.Editor editor = mContext.getSharedPreferences("chapter", Context.MODE_PRIVATE).edit();
        editor.putString("chapter_md5_" + bookId, "");
        editor.putBoolean("chapter_updated_" + bookId, false);
        editor.commit();
        // The fee-type entry is blanked last, then the DeleteTask is started. File removal
        // therefore runs after every record is gone, and deleteBook returns without waiting for
        // it.
        ReadingJoyApp.sysService.putString("feetypebookid_" + bookId, "");
        (new DeleteTask(this, name, deleteLocalCopy, bookStatus, bookId, url)).start();
    }

    private void init()
    {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.delete_book_popup, null);
        view.setBackgroundColor(mContext.getResources().getColor(R.color.theme_bg_pop));
        titleView = (TextView)view.findViewById(R.id.delete_title_textview);
        titleView.setTextColor(mContext.getResources().getColor(R.color.theme_text_pop));
        msgView = (TextView)view.findViewById(R.id.delete_msg_textview);
        msgView.setTextColor(mContext.getResources().getColor(R.color.theme_text_pop));
        deleteFileCheck = (CheckBox)view.findViewById(R.id.delete_file_checkbox);
        deleteFileCheck.setTextColor(mContext.getResources().getColor(R.color.theme_text_pop));
        // The checkbox starts checked, so OK deletes local files unless the user unticks it.
        deleteFileCheck.setChecked(true);
        okButton = (Button)view.findViewById(R.id.delete_ok);
        cancelButton = (Button)view.findViewById(R.id.delete_cancel);
        view.findViewById(R.id.titleBodySpliteLine).setBackgroundColor(mContext.getResources().getColor(R.color.theme_bg_pop_division_line));
        okButton.setBackgroundResource(R.drawable.btn_base_background_opposite);
        cancelButton.setBackgroundResource(R.drawable.btn_base_background);
        okButton.setOnClickListener(new DeleteOkClick(this));
        cancelButton.setOnClickListener(new DeleteCancelClick(this));
        // The popup is full width and wraps its content in height. Being focusable, it
        // receives the back key.
        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setAnimationStyle(R.style.AnimationCustomMenuAnim);
        popup.setOutsideTouchable(true);
        // A PaintDrawable with color 0 gives a transparent background. Together with
        // setOutsideTouchable, it lets a touch outside the popup dismiss it.
        popup.setBackgroundDrawable(new PaintDrawable(0));
    }

    /**
     * Called by DeleteOkClick after deleteBook returns, while the DeleteTask may still be deleting
     * files.
     */
    public abstract void onDeleteDone();

    // Deletes a file or directory tree, then asks the media scanner to rescan the path
    final void deleteRecursively(String path)
    {
        // A null path skips deletion and still broadcasts a scan request.
        if(path == null)
        {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path));
            mContext.sendBroadcast(intent);
            return;
        }
        try
        {
	        File file = new File(path);
	        if(file.exists())
	        {
		        if(file.isDirectory())
		        {
		            // Children are handled one level at a time: subdirectories recurse, and each
		            // recursion broadcasts its own scan, while files are deleted directly. The
		            // directory itself is deleted only after the loop. For example, for a/ holding
		            // b.txt and c/, the code deletes b.txt, recurses into a/c, then deletes a.
		            String names[] = file.list();
		            int i = 0;
			        while(true)
			        {
			        	if(i >= names.length) {
			        		file.delete();
			                break;
			            }
			        	File child = new File(path + "/" + names[i]);
			            if(child.isDirectory())
			            	 deleteRecursively(path + "/" + names[i]);
			            else
			                child.delete();
			            i++;
			        } 
		        }
		        else if(file.isFile())
		        {
		            file.delete();
		        }
	        }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The finally block runs on every path. The scan request goes to the media scanner.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path));
            mContext.sendBroadcast(intent);
        }
    }

    public void showAt(View view, int y)
    {
        // y is the offset from the bottom edge. Nothing is shown
        // without an anchor view.
        if(popup != null && view != null)
            popup.showAtLocation(view, Gravity.BOTTOM, 0, y);
    }
}
