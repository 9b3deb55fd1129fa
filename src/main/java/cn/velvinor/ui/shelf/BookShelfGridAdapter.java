/*
 * Feeds a list of BookEntry objects into a shelf grid, one cell per book, and keeps a
 * position-keyed selection map for edit mode. getItemView inflates or recycles a cell and passes
 * it to bindItem, which sends tiles with special names to small binders and gives every other book
 * the full sequence: cover, logo, download overlay, title, checkbox and update badge. Edit mode is
 * read from the static ComBinedBookShelfView.instance on each bind, and binding a normal tile
 * outside edit mode empties the selection map. selectAll, clearSelection and getSelectedBooks work
 * on the same map, and the SectionIndexer methods index books by the first character of
 * sortLetter.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.cmreadbookdownload.save.BookTypeConstants;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.provider.book.BookIdStore;
import cn.velvinor.user.UserManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import com.readingjoy.downloadmanager.core.DownloadManager;
import com.readingjoy.downloadmanager.core.DownloadQuery;
import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BookShelfGridAdapter
  extends ColumnGridAdapter
  implements SectionIndexer
{
  /**
   * Built from the context's content resolver and package name, and used only to look up one
   * download row by id in bindDownloadState.
   */
  private DownloadManager mDownloadManager;
  private Context mContext;
  private List<BookEntry> books;
  /**
   * Keys are adapter positions, not book ids, so an entry refers to whichever book sits at that
   * index; a missing key reads as unchecked.
   */
  private Map<Integer, Boolean> checkedStates;
  /**
   * Written by getItemCount whenever the reported size differs from the last one.
   */
  private int lastItemCount;
  
  public BookShelfGridAdapter(Context context, List<BookEntry> bookList)
  {
    super(context);
    this.mContext = context;
    // The caller's list is stored by reference, so changes to it appear after the next
    // notifyDataSetChanged.
    this.books = bookList;
    this.checkedStates = new HashMap();
    this.mDownloadManager = new DownloadManager(this.mContext.getContentResolver(), this.mContext.getPackageName());
  }
  
  /**
   * Each id must exist in grid_home_shelf_item; findViewById returns null for an id it cannot
   * find, and the matching holder field then stays null.
   */
  private void initHolderViews(View view, BookItemHolder holder)
  {
    holder.bookNameText = ((TextView)view.findViewById(R.id.book_name));
    holder.selectCheckBox = ((CheckBox)view.findViewById(R.id.book_sel_checkbox));
    holder.checkboxLayout = ((FrameLayout)view.findViewById(R.id.book_sel_checkbox_layout));
    holder.updateNumText = ((TextView)view.findViewById(R.id.book_update_num));
    holder.coverLogo = ((ImageView)view.findViewById(R.id.obletec_cover_logo));
    holder.notDownloadIcon = ((ImageView)view.findViewById(R.id.books_item_bookNotDownload));
    holder.imageFrameLayout = ((FrameLayout)view.findViewById(R.id.books_item_imageFrameLayout));
    holder.itemImageView = ((ImageView)view.findViewById(R.id.books_item_ItemImageView));
    holder.progressBar = ((CircleProgressBar)view.findViewById(R.id.books_item_progressBar));
    holder.coverLayout = ((FrameLayout)view.findViewById(R.id.cover_layout));
    holder.itemImageCover = ((FrameLayout)view.findViewById(R.id.books_item_ItemImageCover));
    holder.hardcoverBadge = ((ImageView)view.findViewById(R.id.book_item_hardcover));
    holder.singleBadge = ((ImageView)view.findViewById(R.id.books_item_single));
    holder.memberBadge = ((ImageView)view.findViewById(R.id.books_item_member));
  }
  
  /**
   * Shows and sets the checkbox in edit mode; otherwise hides it and drops every selection.
   */
  private void updateSelectionState(BookItemHolder holder, int position)
  {
    // Requires ComBinedBookShelfView.instance to be set before a normal tile is bound, because
    // this read has no null check.
    if (ComBinedBookShelfView.instance.editMode)
    {
      Drawable uncheckedDrawable = ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.grid_shelf_checkbox_up);
      Drawable checkedDrawable = ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.checkbox_sel);
      holder.selectCheckBox.setButtonDrawable(ShelfUtil.createCheckableDrawable(uncheckedDrawable, checkedDrawable));
      holder.checkboxLayout.setVisibility(View.VISIBLE);
      holder.selectCheckBox.setVisibility(View.VISIBLE);
      // With {3: true} in the map, only the cell at position 3 is checked; an absent key or a
      // false value leaves the box unchecked.
      if ((this.checkedStates != null) && (this.checkedStates.size() > 0))
      {
        if ((this.checkedStates.get(Integer.valueOf(position)) != null) && (((Boolean)this.checkedStates.get(Integer.valueOf(position))).booleanValue())) {
          holder.selectCheckBox.setChecked(true);
        } else {
          holder.selectCheckBox.setChecked(false);
        }
      }
      else {
        holder.selectCheckBox.setChecked(false);
      }
    }
    else
    {
      holder.checkboxLayout.setVisibility(View.GONE);
      holder.selectCheckBox.setVisibility(View.GONE);
      this.checkedStates.clear();
    }
  }
  
  private void updateExtraInfo(BookItemHolder holder, BookEntry book) {}
  
  /**
   * Names are compared case-insensitively against two fixed literals and three string resources,
   * in that order. The file-explorer and disk tiles reuse the add-book binder, and none of the
   * special tiles runs the download, title or badge lookups. Every other name takes the full
   * binding path.
   */
  private void bindItem(BookItemHolder holder, BookEntry book, int position)
  {
    if ("阅读笔记".equalsIgnoreCase(book.name)) {
      bindNoteItem(holder, book);
    } else if ("添加新图书".equalsIgnoreCase(book.name)) {
      bindAddBookItem(holder, book);
    } else if (this.mContext.getResources().getString(R.string.str_shelf_tag_upload_help).equalsIgnoreCase(book.name)) {
      bindUploadHelpItem(holder, book);
    } else if (this.mContext.getResources().getString(R.string.str_common_file_explorer).equalsIgnoreCase(book.name)) {
      bindAddBookItem(holder, book);
    } else if (this.mContext.getResources().getString(R.string.str_disk_tag).equalsIgnoreCase(book.name)) {
      bindAddBookItem(holder, book);
    } else {
      // Each step below sets its own views, so what it shows depends on this book alone and not on
      // the book a recycled cell last held.
      loadCover(holder, book);
      bindCoverLogo(holder, book);
      bindDownloadState(holder, book);
      bindTitle(holder, book);
      updateSelectionState(holder, position);
      updateExtraInfo(holder, book);
      updateReserved(holder, book);
      bindUpdateBadge(holder, book);
    }
  }
  
  private void bindTitle(BookItemHolder holder, BookEntry book)
  {
    holder.bookNameText.setVisibility(View.VISIBLE);
    boolean isOnline = new BookDataHelper().isOnlineBook(this.mContext, book.bookId, UserManager.getUSER());
    // both lookups always run; the title is hidden if either one matches
    boolean isOnlineInDao = new BookDao().isOnlineBook(this.mContext, book.bookId, UserManager.getUSER());
    isOnline = (isOnline) || (isOnlineInDao);
    // An online book shows no name under its cover; any other book shows book.name.
    if (isOnline) {
      holder.bookNameText.setVisibility(View.GONE);
    } else {
      holder.bookNameText.setText(book.name);
    }
  }
  
  private void bindUpdateBadge(BookItemHolder holder, BookEntry book)
  {
    // A count from 1 to 9 is shown as the digit, 10 or more as "N", and zero or below hides the
    // badge; for example, 7 shows "7" and 12 shows "N".
    int i = BookIdStore.getInstance().getUpdateCount(book.bookId);
    if ((i > 0) && (i < 10))
    {
      holder.updateNumText.setVisibility(View.VISIBLE);
      holder.updateNumText.setText(i+"");
    }
    else if (i >= 10)
    {
      holder.updateNumText.setVisibility(View.VISIBLE);
      holder.updateNumText.setText("N");
    }
    else
    {
      holder.updateNumText.setVisibility(View.GONE);
    }
  }
  
  // shows download progress, the unzip state or the not-downloaded marker
  private void bindDownloadState(BookItemHolder holder, BookEntry book)
  {
    // In edit mode, with no shelf view instance, or with an empty url, download overlays are
    // hidden.
    if ((ComBinedBookShelfView.instance == null) || (ComBinedBookShelfView.instance.editMode))
    {
      holder.notDownloadIcon.setVisibility(View.GONE);
      holder.itemImageCover.setVisibility(View.GONE);
      holder.progressBar.setVisibility(View.GONE);
    }
    else if (!TextUtils.isEmpty(book.url))
    {
      Object path;
      // An imported book is checked at a path that ShelfUtil.resolveBookPath builds from its id
      // and name; any other book uses its url directly as the file path.
      if ("import".equalsIgnoreCase(book.bookStatus))
      {
        path = book.bookId;
        String name = book.name;
        path = ShelfUtil.resolveBookPath((String)path, name);
      }
      else
      {
        path = book.url;
      }
      // The id is fetched again on each bind and stored back in the BookEntry; only values of zero
      // or more lead to a query.
      book.downloadId = ShelfUtil.getDownloadId(this.mContext, book.bookId);
      // Read once, then used by several branches below.
      boolean unzipping = BookDownLoadUtil.isUnzipping(book.bookId);
      Object obj;
      long id;
      long bytesSoFar;
      // When the file exists, no branch here shows the not-downloaded marker. Only the branches
      // for a missing file can show it.
      if (new File((String)path).exists()) {
        if (book.downloadId >= 0L)
        {
          obj = new DownloadQuery();
          id = book.downloadId;
          obj = ((DownloadQuery)obj).setFilterById(id);
          obj = this.mDownloadManager.query((DownloadQuery)obj);
          // The cursor is closed on each path that received one, including the branch where it has
          // no first row.
          if ((obj != null) && (((Cursor)obj).moveToFirst()))
          {
            int status = ((Cursor)obj).getInt(((Cursor)obj).getColumnIndexOrThrow("status"));
            // Status 1 or 2 shows the ring with a percentage. Status 8 shows the full ring only
            // while unzipping. Any other status falls through to the unzipping check.
            if ((status == 1) || (status == 2))
            {
              holder.itemImageCover.setVisibility(View.VISIBLE);
              holder.progressBar.setVisibility(View.VISIBLE);
              holder.notDownloadIcon.setVisibility(View.GONE);
              bytesSoFar = ((Cursor)obj).getLong(((Cursor)obj).getColumnIndexOrThrow("bytes_so_far"));
              long totalSize = ((Cursor)obj).getLong(((Cursor)obj).getColumnIndexOrThrow("total_size"));
              if (totalSize > 0L) {
                // Multiplying before dividing keeps integer precision; 512 of 2048 bytes gives 25.
                // A zero or unknown (negative) total shows 0 instead of dividing by zero.
                holder.progressBar.setProgress((int)(bytesSoFar * 100L / totalSize));
              } else {
                holder.progressBar.setProgress(0);
              }
            }
            else if (status == 8)
            {
              if (unzipping)
              {
                holder.itemImageCover.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.notDownloadIcon.setVisibility(View.GONE);
                // A full ring with the fixed text label marks a book that is still unzipping.
                holder.progressBar.setProgressWithText(100, "解压");
              }
              else
              {
                holder.notDownloadIcon.setVisibility(View.GONE);
                holder.itemImageCover.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
              }
              
            }
            else if (unzipping)
            {
              holder.itemImageCover.setVisibility(View.VISIBLE);
              holder.progressBar.setVisibility(View.VISIBLE);
              holder.notDownloadIcon.setVisibility(View.GONE);
              holder.progressBar.setProgressWithText(100, "解压");
            }
            else
            {
              holder.notDownloadIcon.setVisibility(View.GONE);
              holder.itemImageCover.setVisibility(View.GONE);
              holder.progressBar.setVisibility(View.GONE);
            }
            ((Cursor)obj).close();
          }
          else if (unzipping)
          {
            if (obj != null) {
              ((Cursor)obj).close();
            }
            holder.itemImageCover.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.notDownloadIcon.setVisibility(View.GONE);
            holder.progressBar.setProgressWithText(100, "解压");
          }
          else
          {
            if (obj != null) {
              ((Cursor)obj).close();
            }
            holder.notDownloadIcon.setVisibility(View.GONE);
            holder.itemImageCover.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
          }
        }
        else if (unzipping)
        {
          holder.itemImageCover.setVisibility(View.VISIBLE);
          holder.progressBar.setVisibility(View.VISIBLE);
          holder.notDownloadIcon.setVisibility(View.GONE);
          holder.progressBar.setProgressWithText(100, "解压");
        }
        else if ("import".equalsIgnoreCase(book.bookStatus))
        {
          // obj and path are reused here to hold the context and the book id for the isDownloading
          // call.
          obj = this.mContext;path = book.bookId;

          if (!ShelfUtil.isDownloading((Context)obj, (String)path))
          {
            holder.notDownloadIcon.setVisibility(View.GONE);
            holder.itemImageCover.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
          }
          
        }
        else
        {
          holder.notDownloadIcon.setVisibility(View.GONE);
          holder.itemImageCover.setVisibility(View.GONE);
          holder.progressBar.setVisibility(View.GONE);
        }
        
      }
      else if (book.downloadId >= 0L)
      {
        obj = new DownloadQuery();
        id = book.downloadId;
        obj = ((DownloadQuery)obj).setFilterById(id);
        obj = this.mDownloadManager.query((DownloadQuery)obj);
        if ((obj != null) && (((Cursor)obj).moveToFirst()))
        {
          int status = ((Cursor)obj).getInt(((Cursor)obj).getColumnIndexOrThrow("status"));
          if ((status == 1) || (status == 2))
          {
            holder.itemImageCover.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.notDownloadIcon.setVisibility(View.GONE);
            bytesSoFar = ((Cursor)obj).getLong(((Cursor)obj).getColumnIndexOrThrow("bytes_so_far"));
            long totalSize = ((Cursor)obj).getLong(((Cursor)obj).getColumnIndexOrThrow("total_size"));
            if (totalSize > 0L) {
              holder.progressBar.setProgress((int)(bytesSoFar * 100L / totalSize));
            } else {
              holder.progressBar.setProgress(0);
            }
          }
          else if (status == 8)
          {
            holder.notDownloadIcon.setVisibility(View.GONE);
            holder.itemImageCover.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
          }
          else if (status == 16)
          {
            holder.notDownloadIcon.setVisibility(View.VISIBLE);
            holder.itemImageCover.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
          }
          ((Cursor)obj).close();
        }
        else if (obj != null)
        {
          ((Cursor)obj).close();
        }
      }
      else
      {
        // No file and no recorded download: the not-downloaded marker and the cover overlay are
        // shown and the ring is hidden.
        holder.notDownloadIcon.setVisibility(View.VISIBLE);
        holder.itemImageCover.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.GONE);
      }
      

    }
    else
    {
      holder.notDownloadIcon.setVisibility(View.GONE);
      holder.itemImageCover.setVisibility(View.GONE);
      holder.progressBar.setVisibility(View.GONE);
    }
  }
  
  /**
   * This is the only special tile that keeps its name visible. The text is replaced only when the
   * name is non-empty.
   */
  private void bindNoteItem(BookItemHolder holder, BookEntry book)
  {
    holder.coverLogo.setVisibility(View.GONE);
    holder.bookNameText.setVisibility(View.VISIBLE);
    if (!TextUtils.isEmpty(book.name)) {
      holder.bookNameText.setText(book.name);
    }
    loadCover(holder, book);
    holder.itemImageCover.setVisibility(View.GONE);
    holder.selectCheckBox.setVisibility(View.GONE);
    holder.updateNumText.setVisibility(View.GONE);
  }
  
  /**
   * The upload-help tile shows only its cover: the logo, the name, the overlay, the checkbox and
   * the badge are all hidden.
   */
  private void bindUploadHelpItem(BookItemHolder holder, BookEntry book)
  {
    holder.coverLogo.setVisibility(View.GONE);
    holder.bookNameText.setVisibility(View.GONE);
    loadCover(holder, book);
    holder.itemImageCover.setVisibility(View.GONE);
    holder.selectCheckBox.setVisibility(View.GONE);
    holder.updateNumText.setVisibility(View.GONE);
  }
  
  /**
   * Used by three tiles: add-book, file explorer and disk.
   */
  private void bindAddBookItem(BookItemHolder holder, BookEntry book)
  {
    holder.bookNameText.setVisibility(View.GONE);
    loadCover(holder, book);
    holder.itemImageCover.setVisibility(View.GONE);
    holder.selectCheckBox.setVisibility(View.GONE);
    holder.updateNumText.setVisibility(View.GONE);
    holder.coverLogo.setVisibility(View.GONE);
  }
  
  private void bindCoverLogo(BookItemHolder holder, BookEntry book)
  {
    // The logo is shown only for the three status constants, compared case-sensitively, while the
    // import check in bindDownloadState ignores case.
    if ((BookTypeConstants.FULL_BOOK.equals(book.bookStatus)) || (BookTypeConstants.SERIAL_BOOK.equals(book.bookStatus)) || (BookTypeConstants.CM_MAGAZINE.equals(book.bookStatus))) {
      holder.coverLogo.setVisibility(View.VISIBLE);
    } else {
      holder.coverLogo.setVisibility(View.GONE);
    }
  }
  
  private void updateReserved(BookItemHolder holder, BookEntry book) {}
  
  /**
   * The file-type icon is passed for all three drawable options. The bitmap is applied by
   * GridCoverImageListener.
   */
  private void loadCover(BookItemHolder holder, BookEntry book)
  {
    // The file-type icon is used as the image while loading, when the uri is empty and when
    // loading fails.
    Drawable placeholder = ShelfUtil.getFileTypeIcon(this.mContext, book);
    // Cached in memory and on disk, and EXIF orientation is applied when the image is decoded.
    DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(placeholder).showImageForEmptyUri(placeholder).showImageOnFail(placeholder).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    // A new listener is created for each request; it sets the bitmap only when book.icon is
    // non-empty.
    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(book.icon, holder.itemImageView, options, new GridCoverImageListener(this));
  }
  
  @Override
  protected View getItemView(int position, View view, ViewGroup parent)
  {
    // Returning null when there is no list leaves the caller without a view to show.
    if (this.books == null) {
      return null;
    }
    BookItemHolder holder;
    if (view != null)
    {
      // Assumes that every recycled view came from this method, so its tag is always a
      // BookItemHolder.
      holder = (BookItemHolder)view.getTag();
    }
    else
    {
      view = View.inflate(this.mContext, R.layout.grid_home_shelf_item, null);
      
      BookItemHolder newHolder = new BookItemHolder();
      initHolderViews(view, newHolder);
      
      view.setTag(newHolder);
      holder = newHolder;
    }
    // A position at or past books.size() is drawn as a blank, disabled cell instead of reading
    // past the end of the list.
    if (position >= this.books.size())
    {
      // These views are looked up by id because item_tag_layout has no field in the holder.
      view.findViewById(R.id.item_tag_layout).setVisibility(View.GONE);
      view.findViewById(R.id.book_name).setVisibility(View.GONE);
      view.findViewById(R.id.book_sel_checkbox_layout).setVisibility(View.GONE);
      view.findViewById(R.id.books_item_ItemImageCover).setVisibility(View.GONE);
      view.findViewById(R.id.obletec_cover_logo).setVisibility(View.GONE);
      view.findViewById(R.id.books_item_ItemImageView).setVisibility(View.GONE);
      view.setEnabled(false);
    }
    else
    {
      // A recycled cell may have been a disabled blank cell, so this branch enables it again and
      // shows the views that the blank branch hid.
      view.setEnabled(true);
      view.setBackgroundResource(R.drawable.bg_grid_item);
      
      BookEntry book = this.books.get(position);
      ((FrameLayout)view.findViewById(R.id.cover_layout)).setVisibility(View.VISIBLE);
      
      view.findViewById(R.id.item_tag_layout).setVisibility(View.VISIBLE);
      view.findViewById(R.id.books_item_ItemImageView).setVisibility(View.VISIBLE);
      bindItem(holder, book, position);
    }
    return view;
  }
  
  public boolean isAllSelected()
  {
    // Counts are compared, not values: five books and five map entries give true, and an empty
    // shelf never counts as all selected.
    return (this.books != null) && (this.checkedStates != null) && (this.books.size() == this.checkedStates.size()) && (this.books.size() > 0);
  }
  
  @Override
  public Object getItem(int position)
  {
    // A position outside the list throws from List.get.
    return this.books == null ? null : this.books.get(position);
  }
  
  @Override
  public int getItemCount()
  {
    if (this.books == null) {
      return 0;
    }
    int i = this.books.size();
    if (this.lastItemCount != i) {
      this.lastItemCount = i;
    }
    return i;
  }
  
  @Override
  public long getItemId(int position)
  {
    // The position itself serves as the id, so ids change when books are reordered.
    return position;
  }
  
  /**
   * A linear scan for the first book whose upper-cased first sortLetter character equals the
   * section code. For example, section 66 ('B') matches a sortLetter of "b". Returns -1 when
   * nothing matches or when any exception occurs.
   */
  @Override
  public int getPositionForSection(int section)
  {
    try
    {
      for (int i = 0; i < getItemCount(); i++)
      {
        String letter = this.books.get(i).sortLetter;
        if ((!TextUtils.isEmpty(letter)) && (letter.length() > 0))
        {
          int firstChar = letter.toUpperCase().charAt(0);
          if (firstChar == section) {
            return i;
          }
        }
      }
      return -1;
    }
    catch (Exception e) {}
    return -1;
  }
  
  @Override
  public int getSectionForPosition(int position)
  {
    try
    {
      return this.books.get(position).sortLetter.charAt(0);
    }
    catch (Exception e) {}
    return 0;
  }
  
  @Override
  public Object[] getSections()
  {
    return null;
  }
  
  @Override
  public boolean isEnabled(int position)
  {
    // Cells past the list end are disabled. The list must be non-null here, because size() is
    // called without a check.
    return position >= this.books.size() ? false : super.isEnabled(position);
  }
  
  /**
   * Marks each position from 0 to size - 1 as true. The refresh runs even when there is no list.
   */
  public void selectAll()
  {
    if ((this.books != null) && (this.checkedStates != null))
    {
      int i = this.books.size();
      for (int j = 0; j < i; j++) {
        this.checkedStates.put(Integer.valueOf(j), Boolean.valueOf(true));
      }
    }
    // Rebinding shows the checked boxes only in edit mode; outside it, the bind clears the map
    // again.
    notifyDataSetChanged();
  }
  
  public Map<Integer, Boolean> getCheckedStates()
  {
    // Returns the map itself, so callers see and change the live selection state.
    return this.checkedStates;
  }
  
  public void clearSelection()
  {
    if (this.checkedStates != null) {
      this.checkedStates.clear();
    }
    notifyDataSetChanged();
  }
  
  public List<BookEntry> getSelectedBooks()
  {
    // Returns null when there are no books; an empty list means the map holds no keys.
    if ((this.books == null) || (this.books.size() == 0) || (this.checkedStates == null)) {
      return null;
    }
    try
    {
      // Collects the book at each map key in HashMap iteration order, which is not defined. For
      // example, keys {0, 2} of three books give books 0 and 2. A key past the list end throws,
      // and the method then returns null.
      ArrayList selected = new ArrayList();
      Iterator iterator = this.checkedStates.entrySet().iterator();
      while (iterator.hasNext())
      {
        Map.Entry entry = (Map.Entry)iterator.next();
        BookEntry book = this.books.get(((Integer)entry.getKey()).intValue());
        if (book != null) {
          selected.add(book);
        }
      }
      return selected;
    }
    catch (Exception e) {}
    return null;
  }
}
