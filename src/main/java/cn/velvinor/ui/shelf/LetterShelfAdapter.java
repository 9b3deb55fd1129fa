/*
 * Feeds a list view of shelf books and shows a book's sortLetter as a header above the first book
 * whose letter matches it. getView inflates a row or reuses one, keeps its child views in a
 * ShelfViewHolder, binds the cover, status marks, download state, update count, name, comment and
 * rating, and then sets the edit-mode checkbox. Selection is kept in selectedMap, keyed by list
 * position, and is cleared whenever a row is bound outside edit mode. Download progress is read
 * from the download manager using the book's download id, and covers load asynchronously through
 * Universal Image Loader.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.cmreadbookdownload.save.BookTypeConstants;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.provider.book.BookIdStore;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.readingjoy.downloadmanager.core.DownloadManager;
import com.readingjoy.downloadmanager.core.DownloadQuery;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LetterShelfAdapter extends BaseAdapter implements SectionIndexer {

    private List<BookEntry> books;
    private Context mContext;
    /**
     * Selected positions. Entries are put as true and removed to deselect, so the map's size is
     * the selection count, which isAllSelected relies on.
     */
    private Map<Integer, Boolean> selectedMap;
    /**
     * Used by bindDownloadState to query progress for a book's download id.
     */
    private DownloadManager mDownloadManager;

    public LetterShelfAdapter(Context context, List<BookEntry> data) {
        this.mContext = context;
        this.books = data;
        this.selectedMap = new HashMap<Integer, Boolean>();
        mDownloadManager = new DownloadManager(mContext.getContentResolver(), mContext.getPackageName());
    }

    /**
     * Looks up each child view once per inflated row, so binding a recycled row needs no
     * findViewById.
     */
    private void bindViews(View convertView, ShelfViewHolder holder) {
        holder.coverImage = (ImageView) convertView.findViewById(R.id.book_item_cover);
        holder.favorMark = (ImageView) convertView.findViewById(R.id.book_item_favor_mark);
        holder.recommendMark = (ImageView) convertView.findViewById(R.id.book_item_recommend_mark);
        holder.downloadMark = (ImageView) convertView.findViewById(R.id.book_item_download_mark);
        holder.progressBar = (CircleProgressBar) convertView.findViewById(R.id.book_item_progressBar);
        holder.updateCount = (TextView) convertView.findViewById(R.id.book_update_num);
        holder.obletecLogo = (ImageView) convertView.findViewById(R.id.obletec_cover_logo);
        holder.bookName = (TextView) convertView.findViewById(R.id.book_item_bookname);
        holder.bookComment = (TextView) convertView.findViewById(R.id.book_item_book_comment);
        holder.selectCheckBox = (CheckBox) convertView.findViewById(R.id.book_item_bookSelCheckbox);
        holder.downloadFrame = (FrameLayout) convertView.findViewById(R.id.book_item_download_framelayout);
        holder.scoreBar = (RatingBar) convertView.findViewById(R.id.book_item_score);
        holder.itemFrame = (FrameLayout) convertView.findViewById(R.id.book_data_item_framelayout);
        holder.catalogLabel = (TextView)convertView.findViewById(R.id.catalog);
    }

    /**
     * Builds a new pressed-state background from the two card drawables on every bind.
     */
    private void applyItemBackground(ShelfViewHolder holder) {
        Drawable top = ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.card_bg_mid_up);
        Drawable bottom = ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.card_bg_mid_down);
        Drawable background = ShelfUtil.createPressedDrawable(mContext, top, bottom);
        holder.itemFrame.setBackgroundDrawable(background);
    }

    private void updateCheckBox(ShelfViewHolder holder, int position) {
        // Edit mode is read from the shared BookShelfView instance, so the checkbox shows only
        // while that view is editing.
        if (((BookShelfView) BookShelfView.instance).editMode) {
            Drawable nosel = ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.checkbox_nosel);
            Drawable sel = ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.checkbox_sel);
            Drawable buttonDrawable = ShelfUtil.createCheckableDrawable(nosel, sel);
            holder.selectCheckBox.setButtonDrawable(buttonDrawable);
            holder.selectCheckBox.setVisibility(View.VISIBLE);
            if (selectedMap != null && selectedMap.size() > 0) {
                // A missing entry or false means unchecked; only true checks the box.
                if (selectedMap.get(position) == null || !selectedMap.get(position)) {
                    holder.selectCheckBox.setChecked(false);
                } else {
                    holder.selectCheckBox.setChecked(true);
                }
            } else {
                holder.selectCheckBox.setChecked(false);
            }
        } else {
            holder.selectCheckBox.setVisibility(View.GONE);
            // Outside edit mode, every row bind drops the whole selection.
            selectedMap.clear();
        }
    }

    /**
     * Rows are recycled, so the binders reset views to their hidden state in the branches where a
     * book lacks a feature.
     */
    private void bindBook(ShelfViewHolder holder, BookEntry book) {
        bindCover(holder, book);
        bindMarks(holder, book);
        bindObletecLogo(holder, book);
        bindDownloadState(holder, book);
        bindUpdateCount(holder, book);
        bindNameAndComment(holder, book);
        bindRating(holder, book);
    }

    private void bindRating(ShelfViewHolder holder, BookEntry book) {
        // Books with either of the two literal local statuses show no rating; other books use
        // bookType as the rating, and zero or a negative value shows as 0.
        if ("import".equals(book.bookStatus) || "本机".equals(book.bookStatus)) {
            holder.scoreBar.setVisibility(View.GONE);
        } else {
            holder.scoreBar.setVisibility(View.VISIBLE);
            int bookType = book.bookType;
            if (bookType > 0) {
                holder.scoreBar.setRating(bookType);
            } else {
                holder.scoreBar.setRating(0);
            }
        }
    }

    private void bindNameAndComment(ShelfViewHolder holder, BookEntry book) {
        // An empty or null name clears the text, so a recycled row does not keep the previous
        // title.
        if (!TextUtils.isEmpty(book.name))
            holder.bookName.setText(book.name);
        else
            holder.bookName.setText("");
        if ("import".equals(book.bookStatus) || "本机".equals(book.bookStatus)) {
            holder.bookComment.setVisibility(View.GONE);
        } else {
            holder.bookComment.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(book.publisher)) {
                holder.bookComment.setText(book.publisher);
            } else {
                // With no publisher, the default comment string is shown.
                holder.bookComment.setText(mContext.getResources().getString(R.string.str_shelf_default_comment));
            }
        }
    }

    private void bindUpdateCount(ShelfViewHolder holder, BookEntry book) {
        // The badge shows only for a positive count from BookIdStore.
        int updateCount = BookIdStore.getInstance().getUpdateCount(book.bookId);
        if (updateCount > 0) {
            holder.updateCount.setVisibility(View.VISIBLE);
            holder.updateCount.setText(updateCount + "");
        } else {
            holder.updateCount.setVisibility(View.GONE);
        }
    }

    /**
     * An empty url hides the download views. Imported books resolve a local path from
     * the url's file name, while other books use url directly as the path.
     */
    private void bindDownloadState(ShelfViewHolder holder, BookEntry book) {
        if (!TextUtils.isEmpty(book.url)) {
            String fileName = book.url;
            if ("import".equalsIgnoreCase(book.bookStatus)) {
                fileName = AppConfig.getFileName(book.url);
                fileName = ShelfUtil.resolveBookPath(book.bookId, fileName);
            }
            // The download id is looked up again on every bind; a negative id leads to the final
            // else branch when the file is missing.
            book.downloadId = ShelfUtil.getDownloadId(mContext, book.bookId);
            File file = new File(fileName);
            // With the file already on disk, the download views are hidden.
            if (file.exists()) {
                if ("import".equalsIgnoreCase(book.bookStatus)) {
                    // An imported book that is still downloading keeps whatever download views the
                    // row already shows.
                    if (!ShelfUtil.isDownloading(mContext, book.bookId)) {
                        holder.downloadMark.setVisibility(View.GONE);
                        holder.downloadFrame.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);
                    }
                } else {
                    holder.downloadMark.setVisibility(View.GONE);
                    holder.downloadFrame.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                }
            } else if (book.downloadId >= 0) {
                Cursor cursor = null;
                try {
                    // Queries the single download by id; a null or empty cursor leaves the views
                    // unchanged.
                    DownloadQuery query = new DownloadQuery();
                    query.setFilterById(book.downloadId);
                    cursor = mDownloadManager.query(query);
                    if (cursor != null && cursor.moveToFirst()) {
                        int statusColumn = cursor.getColumnIndexOrThrow("status");
                        int status = cursor.getInt(statusColumn);
                        // Status 1 or 2 shows the progress ring, 8 hides every download view, 16
                        // shows the mark and frame without progress, and any other value leaves
                        // the views unchanged.
                        switch (status) {
                            case 1:
                            case 2:
                                holder.downloadFrame.setVisibility(View.VISIBLE);
                                holder.progressBar.setVisibility(View.VISIBLE);
                                holder.downloadMark.setVisibility(View.GONE);
                                long downloaded = cursor.getLong(cursor.getColumnIndexOrThrow("bytes_so_far"));
                                long fullSize = cursor.getLong(cursor.getColumnIndexOrThrow("total_size"));
                                if (fullSize > 0) {
                                    // Percent of bytes received, computed in long before the cast.
                                    // Example: 1,500,000 of 6,000,000 bytes gives 150,000,000 /
                                    // 6,000,000 = 25.
                                    int percent = (int) (downloaded * 100 / fullSize);
                                    holder.progressBar.setProgress(percent);
                                } else {
                                    // A zero or unknown total shows 0 instead of dividing by zero.
                                    holder.progressBar.setProgress(0);
                                }
                                break;
                            case 8:
                                holder.downloadMark.setVisibility(View.GONE);
                                holder.downloadFrame.setVisibility(View.GONE);
                                holder.progressBar.setVisibility(View.GONE);
                                break;
                            case 16:
                                holder.downloadMark.setVisibility(View.VISIBLE);
                                holder.downloadFrame.setVisibility(View.VISIBLE);
                                holder.progressBar.setVisibility(View.GONE);
                                break;
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {
                    // A failed query is logged and leaves the views as they were.
                    e.printStackTrace();
                } finally {
                    // The cursor is closed on every path, including after an exception.
                    if (cursor != null) {
                        cursor.close();
                        cursor = null;
                    }
                }
            } else {
                // No file and no download record: show the mark and frame, but no progress.
                holder.downloadMark.setVisibility(View.VISIBLE);
                holder.downloadFrame.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
            }
        } else {
            holder.downloadMark.setVisibility(View.GONE);
            holder.downloadFrame.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        }
    }

    private void bindMarks(ShelfViewHolder holder, BookEntry book) {
        // Either favor status shows the favor mark, the other literal status shows the recommend
        // mark, and anything else hides both.
        if ("favor".equals(book.bookStatus) || "cmfavor".equals(book.bookStatus)) {
            holder.favorMark.setVisibility(View.VISIBLE);
            holder.recommendMark.setVisibility(View.GONE);
        } else if ("推荐".equals(book.bookStatus)) {
            holder.favorMark.setVisibility(View.GONE);
            holder.recommendMark.setVisibility(View.VISIBLE);
        } else {
            holder.favorMark.setVisibility(View.GONE);
            holder.recommendMark.setVisibility(View.GONE);
        }
    }

    private void bindObletecLogo(ShelfViewHolder holder, BookEntry book) {
        // The logo shows only for the three BookTypeConstants statuses.
        if (BookTypeConstants.SERIAL_BOOK.equals(book.bookStatus)
                || BookTypeConstants.FULL_BOOK.equals(book.bookStatus)
                || BookTypeConstants.CM_MAGAZINE.equals(book.bookStatus)) {
            holder.obletecLogo.setVisibility(View.VISIBLE);
        } else {
            holder.obletecLogo.setVisibility(View.GONE);
        }
    }

    private void bindCover(ShelfViewHolder holder, BookEntry book) {
        // The file-type icon is shown while loading, for an empty icon url, and when loading
        // fails.
        Drawable defaultDrawable = ShelfUtil.getFileTypeIcon(mContext, book);

        // The options are rebuilt on every bind; memory and disk caching keep covers from
        // reloading as rows scroll.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultDrawable)
                .showImageForEmptyUri(defaultDrawable)
                .showImageOnFail(defaultDrawable)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        // The load is asynchronous; LetterCoverImageListener also sets the loaded bitmap as the
        // view's background.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(book.icon, holder.coverImage,options, new LetterCoverImageListener(this));
    }

    public boolean isAllSelected() {
        // Compares sizes only, so it depends on the map holding only positions within the list; an
        // empty list is never all selected.
        return books != null && selectedMap != null && books.size() == selectedMap.size() && books.size() > 0;
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    /**
     * Scans in list order and compares each book's upper-cased first letter with the upper-cased sectionIndex. An
     * empty sortLetter ends the scan with -1. getView calls this for every row.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < getCount(); i++) {
            BookEntry book = books.get(i);
            String sortStr = book.sortLetter;
            if (TextUtils.isEmpty(sortStr)) {
                return -1;
            } else {
                char firstChar = sortStr.toUpperCase().charAt(0);
                // sectionIndex is a character code and both sides are upper-cased, so 97 ('a')
                // matches a book whose letter starts with 'A'.
                if (firstChar == Character.toUpperCase(sectionIndex)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the character code of the first sort letter, without upper-casing, so "b" gives
        // 98; a position past the end gives -1, and a null or empty letter throws here and is
        // caught, also leaving -1.
        int section = -1;
        try {
            if (books.size() <= position) {
                return -1;
            }
            section = books.get(position).sortLetter.charAt(0);
        } catch (Exception e) {
        }
        return section;
    }

    @Override
    public Object[] getSections() {
        // No section objects are supplied; sections are handled only as character codes.
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ShelfViewHolder holder;
        BookEntry book = books.get(position);
        // A recycled row carries its holder in the view tag.
        if (convertView != null) {
            holder = (ShelfViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(mContext, R.layout.letter_listview_shelf_item, null);
            holder = new ShelfViewHolder();
            bindViews(convertView, holder);
            convertView.setTag(holder);
        }
        // The header shows only when this row is the first match for its own letter. Example: with
        // letters B, C, C, row 2's letter C first matches row 1, so row 2 hides the header.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            holder.catalogLabel.setVisibility(View.VISIBLE);
            holder.catalogLabel.setText(book.sortLetter);
        } else {
            holder.catalogLabel.setVisibility(View.GONE);
        }
        applyItemBackground(holder);
        bindBook(holder, book);
        updateCheckBox(holder, position);
        return convertView;
    }

    /**
     * Marks every position from 0 to size - 1 as selected, then redraws so the checkboxes update.
     */
    public void selectAll() {
        if (books != null && selectedMap != null) {
            int size = books.size();
            for (int i = 0; i < size; i++) {
                selectedMap.put(i, true);
            }
        }
        notifyDataSetChanged();
    }

    public Map<Integer, Boolean> getSelectedMap() {
        return selectedMap;
    }

    public void clearSelection() {
        if (selectedMap != null) {
            selectedMap.clear();
        }
        // Redraws even when there is no map, so the rows refresh either way.
        notifyDataSetChanged();
    }

    /**
     * Collects the books at the selected positions in HashMap iteration order, which need not
     * follow list order; returns null when there are no books.
     */
    public List<BookEntry> getSelectedBooks() {
        if (books != null && books.size() != 0 && selectedMap != null) {
            List<BookEntry> shelfBooks = new ArrayList<>();
            for (Map.Entry<Integer, Boolean> entry : selectedMap.entrySet()) {
                int key = entry.getKey();
                BookEntry book = books.get(key);
                if (book != null) {
                    shelfBooks.add(book);
                }
            }
            return shelfBooks;
        }
        return null;
    }
}
