/*
 * Supplies one row per book to the shelf list. getView inflates or reuses a row and keeps its
 * child views in a ViewHolder stored as the row's tag. It then binds cover, marks, download state,
 * update count, title and rating, and last the edit-mode check box. Selection lives in one map,
 * which isAllSelected measures against the book count and callers can edit through
 * getSelectedPositions. Edit mode is read from the static BookShelfView.instance, and binding any
 * row outside edit mode clears the whole selection.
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
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.provider.book.BookIdStore;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.readingjoy.downloadmanager.core.DownloadManager;
import com.readingjoy.downloadmanager.core.DownloadQuery;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 书架的adapter
 */

public class BookShelfAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list, held by reference, so getCount and getItem always reflect its current
     * contents.
     */
    private List<BookEntry> books;
    /**
     * Keyed by adapter index, which is the list position minus header views. A selected row holds
     * true and a deselected row has no key, so the map size is the selection count.
     */
    private Map<Integer, Boolean> selectedPositions;

    /**
     * Created once per adapter from the app's content resolver and package name; each row bind
     * queries it by the book's download id.
     */
    private DownloadManager mDownloadManager;

    public BookShelfAdapter(Context context, List<BookEntry> list) {
        mContext = context;
        books = list;
        selectedPositions = new HashMap<Integer, Boolean>();
        mDownloadManager = new DownloadManager(mContext.getContentResolver(), mContext.getPackageName());
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    /**
     * The id is the position itself, so ids follow rows, not books, and change when the list is
     * reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder as tag, so no view lookups are repeated.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(mContext, R.layout.listview_shelf_item, null);
            viewHolder = new ViewHolder();
            bindViews(convertView, viewHolder);
            convertView.setTag(viewHolder);
        }

        // Binding runs background, book fields, then check box for the book at this position,
        // which must be below books.size().
        BookEntry book = books.get(position);
        bindBackground(viewHolder);
        bindBook(viewHolder, book);
        bindCheckBox(viewHolder, position);

        return convertView;
    }

    private void bindViews(View convertView, ViewHolder vh) {
        vh.coverView = (ImageView) convertView.findViewById(R.id.book_item_cover);
        vh.favorMark = (ImageView) convertView.findViewById(R.id.book_item_favor_mark);
        vh.recommendMark = (ImageView) convertView.findViewById(R.id.book_item_recommend_mark);
        vh.downloadMark = (ImageView) convertView.findViewById(R.id.book_item_download_mark);
        vh.progressBar = (CircleProgressBar) convertView.findViewById(R.id.book_item_progressBar);
        vh.updateCountView = (TextView) convertView.findViewById(R.id.book_update_num);
        vh.titleView = (TextView) convertView.findViewById(R.id.book_item_bookname);
        vh.commentView = (TextView) convertView.findViewById(R.id.book_item_book_comment);
        vh.checkBox = (CheckBox) convertView.findViewById(R.id.book_item_bookSelCheckbox);
        vh.downloadFrame = (FrameLayout) convertView.findViewById(R.id.book_item_download_framelayout);
        vh.ratingBar = (RatingBar) convertView.findViewById(R.id.book_item_score);
        vh.itemFrame = (FrameLayout) convertView.findViewById(R.id.book_data_item_framelayout);
    }

    /**
     * Builds a fresh pressed-state drawable from the two card images on every bind.
     */
    private void bindBackground(ViewHolder vh) {
        vh.itemFrame.setBackgroundDrawable(ShelfUtil.createPressedDrawable(mContext, ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.card_bg_mid_up), ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.card_bg_mid_down)));
    }

    private void bindCheckBox(ViewHolder vh, int position) {
        // Edit mode is read from the static BookShelfView.instance, which must be set and
        // be a BookShelfView before any row is bound.
        if (((BookShelfView) BookShelfView.instance).editMode) {
            vh.checkBox.setButtonDrawable(ShelfUtil.createCheckableDrawable(ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.checkbox_nosel), ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.checkbox_sel)));
            vh.checkBox.setVisibility(View.VISIBLE);
            // An empty map means nothing is selected, so the box is unchecked without a lookup.
            if (selectedPositions != null && selectedPositions.size() > 0) {
                // The null test comes first because an absent key yields null, and unboxing it to
                // boolean would throw NullPointerException.
                if (selectedPositions.get(position) != null && selectedPositions.get(position)) {
                    vh.checkBox.setChecked(true);
                } else {
                    vh.checkBox.setChecked(false);
                }
            } else {
                vh.checkBox.setChecked(false);
            }
        } else {
            // Outside edit mode the box is hidden and the selection is cleared, so entering edit
            // mode again starts with no rows checked.
            vh.checkBox.setVisibility(View.GONE);
            selectedPositions.clear();
        }
    }

    /**
     * Each binder sets its views from this book alone; because rows are recycled, any view a
     * binder leaves untouched keeps the previous book's state.
     */
    private void bindBook(ViewHolder vh, BookEntry book) {
        bindCover(vh, book);
        bindMarks(vh, book);
        bindDownloadState(vh, book);
        bindUpdateCount(vh, book);
        bindTitle(vh, book);
        bindRating(vh, book);
    }

    /**
     * Books whose status is "import" or "本机" show no rating; others use bookType as the star
     * count, so 4 gives four stars and 0 or below gives none.
     */
    private void bindRating(ViewHolder vh, BookEntry book) {
        if ("import".equals(book.bookStatus) || "本机".equals(book.bookStatus)) {
            vh.ratingBar.setVisibility(View.GONE);
        } else {
            vh.ratingBar.setVisibility(View.VISIBLE);
            int bookTypeStar = book.bookType;
            if (bookTypeStar > 0) {
                vh.ratingBar.setRating(bookTypeStar);
            } else {
                vh.ratingBar.setRating(0.0f);
            }
        }
    }

    /**
     * The comment line shows the publisher, falling back to a default string when it is null or
     * empty; the same two statuses that hide the rating hide it.
     */
    private void bindTitle(ViewHolder vh, BookEntry book) {
        vh.titleView.setText(book.name);

        if ("import".equals(book.bookStatus) || "本机".equals(book.bookStatus)) {
            vh.commentView.setVisibility(View.GONE);
        } else {
            vh.commentView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(book.publisher)) {
                vh.commentView.setText(book.publisher);
            } else {
                vh.commentView.setText(mContext.getResources().getString(R.string.str_shelf_default_comment));
            }
        }
    }

    private void bindUpdateCount(ViewHolder vh, BookEntry book) {
        int updateCount = BookIdStore.getInstance().getUpdateCount(book.bookId);
        if (updateCount > 0) {
            vh.updateCountView.setVisibility(View.VISIBLE);
            // Concatenating with an empty string passes text, so 3 becomes "3"; passing the int
            // alone would pick the setText overload that takes a resource id.
            vh.updateCountView.setText(updateCount + "");
        } else {
            vh.updateCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses among three looks: nothing shown, a progress ring, or a download mark inside the
     * frame. A file already on disk normally hides all three; otherwise the download record, if
     * any, decides.
     */
    private void bindDownloadState(ViewHolder vh, BookEntry book) {
        // Books with no url show no download views.
        if (TextUtils.isEmpty(book.url)) {
            vh.downloadMark.setVisibility(View.GONE);
            vh.downloadFrame.setVisibility(View.GONE);
            vh.progressBar.setVisibility(View.GONE);
            return;
        }

        // Imported books have their file path resolved from id and name; for other books the url
        // string itself is used as the local file path.
        String bookPath = "import".equalsIgnoreCase(book.bookStatus) ? ShelfUtil.resolveBookPath(book.bookId, book.name) : book.url;
        // The id is stored on the book as well as used below; a negative value skips the query and
        // shows the download mark.
        book.downloadId = ShelfUtil.getDownloadId(mContext, book.bookId);

        File bookFile = new File(bookPath);
        if (bookFile.exists()) {
            if ("import".equalsIgnoreCase(book.bookStatus)) {
                // An imported file that exists while its download is still running keeps whatever
                // download views the row already had.
                if (!ShelfUtil.isDownloading(mContext, book.bookId)) {
                    vh.downloadMark.setVisibility(View.GONE);
                    vh.downloadFrame.setVisibility(View.GONE);
                    vh.progressBar.setVisibility(View.GONE);
                }
            } else {
                vh.downloadMark.setVisibility(View.GONE);
                vh.downloadFrame.setVisibility(View.GONE);
                vh.progressBar.setVisibility(View.GONE);
            }
        } else {
            if (book.downloadId >= 0) {
                Cursor downloadCursor = mDownloadManager.query(new DownloadQuery().setFilterById(book.downloadId));
                // A missing cursor or an empty result leaves the download views unchanged; status
                // values other than the ones handled below do the same.
                if (downloadCursor != null && downloadCursor.moveToFirst()) {
                    int status = downloadCursor.getInt(downloadCursor.getColumnIndexOrThrow("status"));
                    if (status == 1 || status == 2) {
                        // still downloading: show the progress ring
                        vh.downloadFrame.setVisibility(View.VISIBLE);
                        vh.progressBar.setVisibility(View.VISIBLE);
                        vh.downloadMark.setVisibility(View.GONE);

                        long bytesSoFar = downloadCursor.getLong(downloadCursor.getColumnIndexOrThrow("bytes_so_far"));
                        long totalSize = downloadCursor.getLong(downloadCursor.getColumnIndexOrThrow("total_size"));

                        if (totalSize > 0) {
                            // Bytes are multiplied by 100 before dividing so integer division
                            // keeps the percentage: 512 of 2048 bytes gives 51200 / 2048 = 25.
                            vh.progressBar.setProgress((int) (bytesSoFar * 100 / totalSize));
                        } else {
                            vh.progressBar.setProgress(0);
                        }
                    } else if (status == 8) {
                        // This status hides every download view, as a file already on disk does.
                        vh.downloadMark.setVisibility(View.GONE);
                        vh.downloadFrame.setVisibility(View.GONE);
                        vh.progressBar.setVisibility(View.GONE);
                    } else if (status == 16) {
                        vh.downloadMark.setVisibility(View.VISIBLE);
                        vh.downloadFrame.setVisibility(View.VISIBLE);
                        vh.progressBar.setVisibility(View.GONE);
                    }
                }
                // Closed on every path, including when the cursor had no rows.
                if (downloadCursor != null) downloadCursor.close();
            } else {
                // With no download id the mark and frame are shown without a ring.
                vh.downloadMark.setVisibility(View.VISIBLE);
                vh.downloadFrame.setVisibility(View.VISIBLE);
                vh.progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Status "favor" shows the favor mark and "推荐" the recommend mark; any other status hides
     * both, which also clears marks left by a recycled row.
     */
    private void bindMarks(ViewHolder vh, BookEntry book) {
        if ("favor".equals(book.bookStatus)) {
            vh.favorMark.setVisibility(View.VISIBLE);
            vh.recommendMark.setVisibility(View.GONE);
        } else if ("推荐".equals(book.bookStatus)) {
            vh.favorMark.setVisibility(View.GONE);
            vh.recommendMark.setVisibility(View.VISIBLE);
        } else {
            vh.favorMark.setVisibility(View.GONE);
            vh.recommendMark.setVisibility(View.GONE);
        }
    }

    private void bindCover(ViewHolder vh, BookEntry book) {
        // The file-type icon stands in while loading, when book.icon is empty and when loading
        // fails; loaded covers are cached in memory and on disk, with EXIF data taken into
        // account.
        Drawable icon = ShelfUtil.getFileTypeIcon(mContext, book);
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(icon).showImageForEmptyUri(icon).showImageOnFail(icon).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(book.icon, vh.coverView, options, new CoverLoadListener(this));
    }

    /**
     * True only when the list is non-empty and the selection has exactly as many keys as there are
     * books: 3 books and 3 keys gives true, while an empty shelf always gives false.
     */
    public boolean isAllSelected() {
        return books != null && selectedPositions != null && books.size() == selectedPositions.size() && books.size() > 0;
    }

    public Map<Integer, Boolean> getSelectedPositions() {
        // Returns the live map, not a copy.
        return selectedPositions;
    }
}
