/*
 * Grid adapter for shelf books that binds each BookEntry to a recycled grid_shelf_item view and
 * tracks edit-mode selection by position. getItemView inflates or reuses a view holding a
 * ShelfItemViewHolder. bindItem then either picks a placeholder layout by book name or runs the
 * full pipeline of cover, favor and recommend marks, download state, unread count, title and
 * checkbox. Selection lives in a map from position to Boolean that selectAll, clearSelection and
 * getSelectedBooks read and write, and that binding outside edit mode clears. The SectionIndexer
 * methods map the first letter of sortLetter to positions.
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

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.cmreadbookdownload.save.BookTypeConstants;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.provider.book.BookIdStore;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.readingjoy.downloadmanager.core.DownloadManager;
import com.readingjoy.downloadmanager.core.DownloadQuery;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShelfGridAdapter extends ColumnGridAdapter implements SectionIndexer {
    /**
     * Held by reference as passed to the constructor, so the caller's later additions or removals
     * show up on the next getItemCount.
     */
    private List<BookEntry> books;
    /**
     * Last size seen by getItemCount, used to notice that the list grew or shrank.
     */
    private int itemCount;
    private DownloadManager mDownloadManager;
    private Context mContext;
    /**
     * Keys are grid positions. Binding treats only TRUE entries as checked, but isAllSelected and
     * getSelectedBooks count every key, whatever its value.
     */
    private Map<Integer, Boolean> selectedPositions;

    public ShelfGridAdapter(Context context, List<BookEntry> books) {
        super(context);
        this.mContext = context;
        this.books = books;
        this.selectedPositions = new HashMap();
        // Queries one download's row while binding, through the app's content resolver.
        this.mDownloadManager = new DownloadManager(this.mContext.getContentResolver(), this.mContext.getPackageName());
    }

    private void applyItemBackground(View view) {
        // Each bind resets the background to a pressed-state drawable built from two resources.
        view.setBackgroundDrawable(ShelfUtil.createPressedDrawable(this.mContext, ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.grid_shelf_bg), ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.card_bg_mid_down)));
    }

    private void findItemViews(View view, ShelfItemViewHolder holder) {
        holder.bookName = (TextView) view.findViewById(R.id.book_name);
        holder.checkBox = (CheckBox) view.findViewById(R.id.book_sel_checkbox);
        holder.checkBoxLayout = (FrameLayout) view.findViewById(R.id.book_sel_checkbox_layout);
        holder.updateCount = (TextView) view.findViewById(R.id.book_update_num);
        holder.obletecLogo = (ImageView) view.findViewById(R.id.obletec_cover_logo);
        holder.notDownloaded = (ImageView) view.findViewById(R.id.books_item_bookNotDownload);
        holder.imageFrame = (FrameLayout) view.findViewById(R.id.books_item_imageFrameLayout);
        holder.itemImage = (ImageView) view.findViewById(R.id.books_item_ItemImageView);
        holder.progressBar = (CircleProgressBar) view.findViewById(R.id.books_item_progressBar);
        holder.coverLayout = (FrameLayout) view.findViewById(R.id.cover_layout);
        holder.itemImageCover = (FrameLayout) view.findViewById(R.id.books_item_ItemImageCover);
        holder.favorIcon = (ImageView) view.findViewById(R.id.image_favor);
        holder.recommendIcon = (ImageView) view.findViewById(R.id.books_item_imageViewRecommend);
    }

    /** Edit mode of the shelf that hosts this grid. */
    protected boolean isEditMode() {
        // Reads the static BookShelfView instance, so that instance must exist whenever items are
        // bound.
        return ((BookShelfView) BookShelfView.instance).editMode;
    }

    private void updateCheckState(ShelfItemViewHolder holder, int position) {
        if (isEditMode()) {
            holder.checkBox.setButtonDrawable(ShelfUtil.createCheckableDrawable(ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.grid_shelf_checkbox_up), ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.checkbox_sel)));
            holder.checkBoxLayout.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
            // In edit mode a cell is checked only when the map holds TRUE for its position; a
            // missing key or FALSE shows it unchecked.
            if (this.selectedPositions == null || this.selectedPositions.size() <= 0) {
                holder.checkBox.setChecked(false);
            } else if (this.selectedPositions.get(Integer.valueOf(position)) == null || !((Boolean) this.selectedPositions.get(Integer.valueOf(position))).booleanValue()) {
                holder.checkBox.setChecked(false);
            } else {
                holder.checkBox.setChecked(true);
            }
        } else {
            // Binding any real book outside edit mode empties the whole map, so earlier choices
            // are dropped as soon as a cell redraws.
            holder.checkBoxLayout.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.GONE);
            this.selectedPositions.clear();
        }
    }

    private void updateTitle(ShelfItemViewHolder holder, BookEntry book) {
        holder.bookName.setVisibility(View.VISIBLE);
        holder.bookName.setText(book.name);
    }

    private void bindItem(ShelfItemViewHolder holder, BookEntry book, int position) {
        // Placeholder entries are recognised by display name, not bookId; the file-explorer and
        // disk tag names reuse the add layout.
        if ("阅读笔记".equalsIgnoreCase(book.name)) {
            bindNoteItem(holder, book);
        } else if ("添加新图书".equalsIgnoreCase(book.name)) {
            bindAddItem(holder, book);
        } else if (this.mContext.getResources().getString(R.string.str_shelf_tag_upload_help).equalsIgnoreCase(book.name)) {
            bindHelpItem(holder, book);
        } else if (this.mContext.getResources().getString(R.string.str_common_file_explorer).equalsIgnoreCase(book.name)) {
            bindAddItem(holder, book);
        } else if (this.mContext.getResources().getString(R.string.str_disk_tag).equalsIgnoreCase(book.name)) {
            bindAddItem(holder, book);
        } else {
            // Placeholders never reach updateCheckState, so their checkbox stays hidden even in
            // edit mode and binding them never clears the selection.
            loadCover(holder, book);
            updateFavorState(holder, book);
            updateRecommendState(holder, book);
            updateDownloadState(holder, book);
            updateUnreadCount(holder, book);
            updateTitle(holder, book);
            updateCheckState(holder, position);
        }
    }

    private void updateUnreadCount(ShelfItemViewHolder holder, BookEntry book) {
        // The count comes from BookIdStore by bookId; zero or a negative value hides the badge.
        int unread = BookIdStore.getInstance().getUpdateCount(book.bookId);
        if (unread > 0) {
            holder.updateCount.setVisibility(View.VISIBLE);
            holder.updateCount.setText(String.valueOf(unread));
            return;
        }
        holder.updateCount.setVisibility(View.GONE);
    }

    /**
     * Imported books keep their file under a path built from bookId and the url's file name. Other
     * books hold the local path in url. A book with an empty url hides the download views.
     */
    private void updateDownloadState(ShelfItemViewHolder holder, BookEntry book) {
        if (!TextUtils.isEmpty(book.url)) {
            String filePath;
            if ("import".equalsIgnoreCase(book.bookStatus)) {
                // For an import, the checked path comes from bookId plus the file name that
                // AppConfig takes from url.
                filePath = ShelfUtil.resolveBookPath(book.bookId, AppConfig.getFileName(book.url));
            } else {
                filePath = book.url;
            }
            // downloadId is written back onto the book as a side effect of binding.
            book.downloadId = ShelfUtil.getDownloadId(this.mContext, book.bookId);
            // An existing file hides all three download views, except for an imported book still
            // reported as downloading, whose views are left as they were.
            if (new File(filePath).exists()) {
                if (!"import".equalsIgnoreCase(book.bookStatus)) {
                    holder.notDownloaded.setVisibility(View.GONE);
                    holder.itemImageCover.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                } else if (!ShelfUtil.isDownloading(this.mContext, book.bookId)) {
                    holder.notDownloaded.setVisibility(View.GONE);
                    holder.itemImageCover.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                }
            } else if (book.downloadId >= 0) {
                Cursor c = this.mDownloadManager.query(new DownloadQuery().setFilterById(book.downloadId));
                if (c != null && c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndexOrThrow("status"));
                    // Status 1 or 2 shows the progress ring. Progress is bytes_so_far * 100 /
                    // total_size in long before the int cast, e.g. 300 of 1200 bytes gives 25. A
                    // total of 0 or less shows 0.
                    if (status == 1 || status == 2) {
                        holder.itemImageCover.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.notDownloaded.setVisibility(View.GONE);
                        long size = c.getLong(c.getColumnIndexOrThrow("bytes_so_far"));
                        long total = c.getLong(c.getColumnIndexOrThrow("total_size"));
                        if (total > 0) {
                            holder.progressBar.setProgress((int) ((size * 100) / total));
                        } else {
                            holder.progressBar.setProgress(0);
                        }
                    } else if (status == 8) {
                        holder.notDownloaded.setVisibility(View.GONE);
                        holder.itemImageCover.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);
                    } else if (status == 16) {
                        holder.notDownloaded.setVisibility(View.VISIBLE);
                        holder.itemImageCover.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.GONE);
                    }
                }
                // The cursor is closed whether or not it had a row.
                if (c != null) {
                    c.close();
                }
            } else {
                // No file and a negative id: the book is shown as not downloaded, without
                // progress.
                holder.notDownloaded.setVisibility(View.VISIBLE);
                holder.itemImageCover.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
            }
        } else {
            holder.notDownloaded.setVisibility(View.GONE);
            holder.itemImageCover.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        }
    }

    private void bindNoteItem(ShelfItemViewHolder holder, BookEntry book) {
        holder.favorIcon.setVisibility(View.GONE);
        holder.recommendIcon.setVisibility(View.GONE);
        holder.obletecLogo.setVisibility(View.GONE);
        holder.bookName.setVisibility(View.VISIBLE);
        // An empty name leaves a recycled view's previous text in place.
        if (!TextUtils.isEmpty(book.name)) {
            holder.bookName.setText(book.name);
        }
        loadCover(holder, book);
        holder.itemImageCover.setVisibility(View.GONE);
        holder.checkBox.setVisibility(View.GONE);
        holder.updateCount.setVisibility(View.GONE);
    }

    private void bindHelpItem(ShelfItemViewHolder holder, BookEntry book) {
        holder.favorIcon.setVisibility(View.GONE);
        holder.recommendIcon.setVisibility(View.GONE);
        holder.obletecLogo.setVisibility(View.GONE);
        updateTitle(holder, book);
        loadCover(holder, book);
        holder.itemImageCover.setVisibility(View.GONE);
        holder.checkBox.setVisibility(View.GONE);
        holder.updateCount.setVisibility(View.GONE);
    }

    private void bindAddItem(ShelfItemViewHolder holder, BookEntry book) {
        holder.favorIcon.setVisibility(View.GONE);
        holder.recommendIcon.setVisibility(View.GONE);
        updateTitle(holder, book);
        holder.obletecLogo.setVisibility(View.GONE);
        loadCover(holder, book);
        holder.itemImageCover.setVisibility(View.GONE);
        holder.checkBox.setVisibility(View.GONE);
        holder.updateCount.setVisibility(View.GONE);
    }

    private void updateFavorState(ShelfItemViewHolder holder, BookEntry book) {
        // favor and cmfavor show the favor icon and '推荐' shows the recommend icon; this method
        // never shows both at once.
        if ("favor".equals(book.bookStatus) || "cmfavor".equals(book.bookStatus)) {
            holder.favorIcon.setVisibility(View.VISIBLE);
            holder.recommendIcon.setVisibility(View.GONE);
        } else if ("推荐".equals(book.bookStatus)) {
            holder.favorIcon.setVisibility(View.GONE);
            holder.recommendIcon.setVisibility(View.VISIBLE);
        } else {
            holder.favorIcon.setVisibility(View.GONE);
            holder.recommendIcon.setVisibility(View.GONE);
        }
    }

    private void updateRecommendState(ShelfItemViewHolder holder, BookEntry book) {
        if (BookTypeConstants.FULL_BOOK.equals(book.bookStatus) || BookTypeConstants.SERIAL_BOOK.equals(book.bookStatus) || BookTypeConstants.FULL_BOOK.equals(book.bookStatus)) {
            holder.obletecLogo.setVisibility(View.VISIBLE);
        } else {
            holder.obletecLogo.setVisibility(View.GONE);
        }
    }

    private void loadCover(ShelfItemViewHolder holder, BookEntry book) {
        Drawable file = ShelfUtil.getFileTypeIcon(this.mContext, book);
        // The file-type icon stands in while loading, for an empty uri and on failure; covers are
        // cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(file).showImageForEmptyUri(file).showImageOnFail(file).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        ImageLoader.getInstance().displayImage(book.icon, holder.itemImage, options, new ShelfCoverLoadListener(this));
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        View view;
        ShelfItemViewHolder holder;
        // A null list yields a null view.
        if (this.books == null) {
            view = null;
        } else {
            // position must be within books; there is no bounds check here.
            BookEntry book = this.books.get(position);
            if (convertView != null) {
                holder = (ShelfItemViewHolder) convertView.getTag();
                view = convertView;
            } else {
                view = View.inflate(this.mContext, R.layout.grid_shelf_item, null);
                holder = new ShelfItemViewHolder();
                findItemViews(view, holder);
                view.setTag(holder);
            }
            applyItemBackground(view);
            bindItem(holder, book, position);
        }
        return view;
    }

    public boolean isAllSelected() {
        // True only for a non-empty list whose map has as many keys as there are books, counting
        // FALSE entries too. For example, 5 books with keys 0 to 4 gives true.
        return this.books != null && this.selectedPositions != null && this.books.size() == this.selectedPositions.size() && this.books.size() > 0;
    }

    @Override
    public Object getItem(int position) {
        return this.books == null ? null : this.books.get(position);
    }

    @Override
    public int getItemCount() {
        if (this.books == null) {
            return 0;
        }
        // When the size differs from the last call, it records the new size and calls
        // notifyDataSetChanged before returning it.
        if (this.itemCount != this.books.size()) {
            this.itemCount = this.books.size();
            notifyDataSetChanged();
        }
        return this.books.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow a book when the list changes.
        return (long) position;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        try {
            // Returns the first position whose upper-cased sortLetter starts with the char whose
            // code equals sectionIndex, e.g. 65 finds the first 'A' or 'a' entry. Returns -1 when
            // none match or on any exception.
            for (int i = 0; i < getItemCount(); i++) {
                String sort = this.books.get(i).sortLetter;
                if (!TextUtils.isEmpty(sort) && sort.length() > 0 && sort.toUpperCase().charAt(0) == sectionIndex) {
                    return i;
                }
            }
            return -1;
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public int getSectionForPosition(int position) {
        try {
            // Returns the first char of sortLetter as its code without upper-casing, e.g. 'B'
            // gives 66. A null or empty sortLetter or an out-of-range position gives 0.
            return this.books.get(position).sortLetter.charAt(0);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Marks positions 0 to size-1 as TRUE, and redraws even when the list or map is null.
     */
    public void selectAll() {
        if (!(this.books == null || this.selectedPositions == null)) {
            for (int i = 0; i < this.books.size(); i++) {
                this.selectedPositions.put(Integer.valueOf(i), Boolean.valueOf(true));
            }
        }
        notifyDataSetChanged();
    }

    public Map<Integer, Boolean> getSelectedMap() {
        return this.selectedPositions;
    }

    public void clearSelection() {
        if (this.selectedPositions != null) {
            this.selectedPositions.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns null for a null or empty list or a null map. Books come in the HashMap's iteration
     * order, not position order, and keys set to FALSE are included. A key past the end of the
     * list throws, so the whole result becomes null.
     */
    public List<BookEntry> getSelectedBooks() {
        if (this.books == null || this.books.size() == 0 || this.selectedPositions == null) {
            return null;
        }
        try {
            List<BookEntry> selectedBooks = new ArrayList();
            for (Map.Entry<Integer, Boolean> entry : this.selectedPositions.entrySet()) {
                BookEntry book = this.books.get(entry.getKey().intValue());
                if (book != null) {
                    selectedBooks.add(book);
                }
            }
            return selectedBooks;
        } catch (Exception e) {
            return null;
        }
    }
}
