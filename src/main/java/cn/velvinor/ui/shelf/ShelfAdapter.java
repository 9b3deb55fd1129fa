/*
 * Turns a list of BookEntry into shelf rows. Rows are grouped under letter headings through
 * SectionIndexer, and each row is bound either as a fixed action entry, recognised by its name, or
 * as a real book with cover, download state, update badge, comment, rating and checkboxes. Two
 * position-keyed maps hold UI state: selectedMap for multi-select in edit mode and checkedMap for
 * the single send choice. The send checkbox appears only when the tag saved in the SEND_BOOK_SP
 * preferences equals 9. Keys are list indexes, so they refer to whatever book sits at that index
 * after setBooks.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.content.SharedPreferences;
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

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.provider.book.BookIdStore;
import cn.velvinor.cmreadbookdownload.save.BookTypeConstants;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.readingjoy.downloadmanager.core.DownloadManager;
import com.readingjoy.downloadmanager.core.DownloadQuery;
import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShelfAdapter extends BaseAdapter implements SectionIndexer {
    private Context mContext;
    /**
     * The adapter's own copy of the books. The constructor and setBooks copy into it, so later
     * changes to the caller's list are not seen until setBooks is called again.
     */
    private List<BookEntry> books = new ArrayList();
    /**
     * Positions selected in edit mode. The shown writers store only true. updateSelectBox empties
     * it whenever a book row is bound outside edit mode.
     */
    private Map<Integer, Boolean> selectedMap;
    private DownloadManager mDownloadManager;
    /**
     * Preferences file that saveSendTag writes and getSendTag reads.
     */
    private final String sendBookPrefsName = "SEND_BOOK_SP";
    /**
     * Send choice keyed by position. setSingleChecked is its only writer and leaves at most one
     * entry.
     */
    private Map<Integer, Boolean> checkedMap;
    private boolean sendMode = false;
    /**
     * When true, getView never shows a letter heading.
     */
    private boolean plainList = false;

    @Override
    public Object[] getSections() {
        // No section objects are offered; only the two position lookups below are used.
        return null;
    }

    /**
     * Compares the upper-cased sectionIndex with the character code of the upper-cased first
     * sortLetter and returns the first matching position, e.g. 66 or 98 matches a row sorted under
     * "b" or "B". The scan
     * stops with -1 at the first book with an empty sortLetter, even if a later book would match.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = books.get(i).sortLetter;
            if (TextUtils.isEmpty(sortStr)) {
                return -1;
            }
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == Character.toUpperCase(sectionIndex)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        int defaultSec = -1;
        try {
            // Returns the raw character code of the first sortLetter, not upper-cased, so "b…"
            // gives 98 and "B…" gives 66. A position past the end gives -1, and a null or empty
            // sortLetter throws inside the try and also leaves -1.
            defaultSec = this.books.size() <= position ? -1 : this.books.get(position).sortLetter.charAt(0);
        } catch (Exception e) {
        }
        return defaultSec;
    }

    public void saveSendTag(int tag) {
        SharedPreferences sp = mContext.getSharedPreferences(sendBookPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("tag", tag);
        editor.commit();
    }

    public int getSendTag() {
        SharedPreferences sp = mContext.getSharedPreferences(sendBookPrefsName, Context.MODE_PRIVATE);
        return sp.getInt("tag", 0);
    }

    public ShelfAdapter(Context context, List<BookEntry> books) {
        this.mContext = context;
        this.books.addAll(books);
        selectedMap = new HashMap();
        mDownloadManager = new DownloadManager(mContext.getContentResolver(), mContext.getPackageName());
        checkedMap = new HashMap();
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
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ShelfRowViewHolder holder;
        BookEntry bookItem = (BookEntry) getItem(position);
        if (view != null) {
            // A recycled row carries its ShelfRowViewHolder as its tag, so findViewById runs only once
            // per inflated row.
            holder = (ShelfRowViewHolder) view.getTag();
        } else {
            // The row is inflated without a parent; its holder is filled once and stored as the
            // tag.
            view = View.inflate(mContext, R.layout.letter_listview_shelf_item, null);
            holder = new ShelfRowViewHolder();
            bindViews(view, holder);
            view.setTag(holder);
        }

        // This gives the row's letter code, which getPositionForSection maps back to the first row
        // with that letter.
        int section = getSectionForPosition(position);

        // Only the first row of each letter group shows the heading. For rows "A", "A", "B": row 1
        // has section 65, which maps to position 0, not 1, so its heading is hidden. Row 2 has
        // section 66, which maps to 2, so its heading is shown. A section of -1 never equals a
        // position, so that row has no heading.
        if (!plainList && position == getPositionForSection(section)) {
            holder.catalogText.setVisibility(View.VISIBLE);
            holder.catalogText.setText(bookItem.sortLetter);
        } else {
            holder.catalogText.setVisibility(View.GONE);
        }

        // The background is rebuilt on every bind, then the row content is chosen by bindItem.
        setItemBackground(holder);
        bindItem(holder, bookItem, position);

        return view;
    }

    private void bindViews(View convertView, ShelfRowViewHolder holder) {
        holder.coverImage = (ImageView) convertView.findViewById(R.id.book_item_cover);
        holder.downloadMark = (ImageView) convertView.findViewById(R.id.book_item_download_mark);
        holder.progressBar = (CircleProgressBar) convertView.findViewById(R.id.book_item_progressBar);
        holder.updateNumText = (TextView) convertView.findViewById(R.id.book_update_num);
        holder.obletecLogo = (ImageView) convertView.findViewById(R.id.obletec_cover_logo);
        holder.nameText = (TextView) convertView.findViewById(R.id.book_item_bookname);
        holder.commentText = (TextView) convertView.findViewById(R.id.book_item_book_comment);
        holder.selectCheckBox = (CheckBox) convertView.findViewById(R.id.book_item_bookSelCheckbox);
        holder.downloadFrame = (FrameLayout) convertView.findViewById(R.id.book_item_download_framelayout);
        holder.scoreBar = (RatingBar) convertView.findViewById(R.id.book_item_score);
        holder.itemFrame = (FrameLayout) convertView.findViewById(R.id.book_data_item_framelayout);
        holder.catalogText = (TextView) convertView.findViewById(R.id.catalog);
        holder.sendCheckBox = (ImageView) convertView.findViewById(R.id.checkbox_list_sendbook);
    }

    private void setItemBackground(ShelfRowViewHolder holder) {
        // Builds a new pressed/unpressed drawable pair from the two card backgrounds for each row.
        Drawable resid = ShelfUtil.createPressedDrawable(mContext, ReadingJoyApp.appInstance.getResources()
                .getDrawable(R.drawable.card_bg_mid_up), ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.card_bg_mid_down));
        holder.itemFrame.setBackgroundDrawable(resid);
    }

    private void bindItem(ShelfRowViewHolder holder, BookEntry book, int position) {

        // Fixed entries are recognised by name before any book binding, so they never get badges,
        // ratings or checkboxes. The hard-coded "添加新图书" entry, file explorer and disk tag use
        // applyDefaultState, which hides the name. Upload help and wifi send use bindCustomItem,
        // which sets the name. All other rows are bound as books.
        if ("添加新图书".equalsIgnoreCase(book.name)) {
            applyDefaultState(holder, book);
        } else if (mContext.getResources().getString(R.string.str_shelf_tag_upload_help).equalsIgnoreCase(book.name)) {
            bindCustomItem(holder, book);
        } else if (mContext.getResources().getString(R.string.str_shelf_tag_wifi_send_book).equalsIgnoreCase(book.name)) {
            bindCustomItem(holder, book);
        } else if (mContext.getResources().getString(R.string.str_common_file_explorer).equalsIgnoreCase(book.name)) {
            applyDefaultState(holder, book);
        } else if (mContext.getResources().getString(R.string.str_disk_tag).equalsIgnoreCase(book.name)) {
            applyDefaultState(holder, book);
        } else {
            loadCover(holder, book);
            bindObletecLogo(holder, book);
            bindDownloadState(holder, book);
            bindUnreadCount(holder, book);
            bindComment(holder, book);
            bindRating(holder, book);
            updateSelectBox(holder, position);
            updateSendCheck(holder, position);
        }

    }

    private void updateSelectBox(ShelfRowViewHolder holder, int position) {
        // Edit mode is read from the static ComBinedBookShelfView.instance on every bind.
        if (ComBinedBookShelfView.instance.editMode) {
            // The checkbox drawable is rebuilt for each row.
            Drawable unselDrawable = ShelfUtil.createCheckableDrawable(ReadingJoyApp.appInstance.getResources().getDrawable(
                    R.drawable.checkbox_nosel), ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.checkbox_sel));

            holder.selectCheckBox.setButtonDrawable(unselDrawable);
            holder.selectCheckBox.setVisibility(View.VISIBLE);
            if (selectedMap != null && selectedMap.size() > 0) {
                // A position counts as checked only when it has a true value. A missing key or an
                // empty map means unchecked.
                if (selectedMap.get(position) != null && selectedMap.get(position).booleanValue()) {
                    holder.selectCheckBox.setChecked(true);
                } else {
                    holder.selectCheckBox.setChecked(false);
                }
            } else {
                holder.selectCheckBox.setChecked(false);
            }
        } else {
            holder.selectCheckBox.setVisibility(View.GONE);
            // Binding a book row outside edit mode drops every selection.
            selectedMap.clear();
        }
    }

    private void updateSendCheck(ShelfRowViewHolder holder, int position) {
        // The tag is read from preferences on each row bind. With 9 the send box shows, with a
        // checked or unchecked background taken from checkedMap; any other value hides it.
        if (getSendTag() == 9) {
            holder.sendCheckBox.setVisibility(View.VISIBLE);
            if (checkedMap != null && checkedMap.size() > 0) {
                if (checkedMap.get(position) != null && checkedMap.get(position).booleanValue()) {
                    holder.sendCheckBox.setBackgroundResource(R.drawable.sendbook_list_checked);
                } else {
                    holder.sendCheckBox.setBackgroundResource(R.drawable.sendbook_list_not_checked);
                }
            } else {
                holder.sendCheckBox.setBackgroundResource(R.drawable.sendbook_list_not_checked);
            }
        } else {
            holder.sendCheckBox.setVisibility(View.GONE);
        }
    }

    private void applyDefaultState(ShelfRowViewHolder holder, BookEntry bookItem) {

        // Every widget except the cover is hidden, including the name.
        holder.nameText.setVisibility(View.GONE);
        holder.downloadMark.setVisibility(View.GONE);
        holder.downloadFrame.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.scoreBar.setVisibility(View.GONE);
        loadCover(holder, bookItem);
        holder.updateNumText.setVisibility(View.GONE);
        holder.obletecLogo.setVisibility(View.GONE);
        holder.commentText.setVisibility(View.GONE);
        holder.selectCheckBox.setVisibility(View.GONE);
        holder.sendCheckBox.setVisibility(View.GONE);
    }

    private void bindCustomItem(ShelfRowViewHolder holder, BookEntry bookItem) {
        holder.obletecLogo.setVisibility(View.GONE);
        // An empty name leaves the text as it was.
        if (!TextUtils.isEmpty(bookItem.name)) {
            holder.nameText.setText(bookItem.name);
        }
        holder.downloadMark.setVisibility(View.GONE);
        holder.downloadFrame.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.scoreBar.setVisibility(View.GONE);
        loadCover(holder, bookItem);
        holder.updateNumText.setVisibility(View.GONE);
        holder.commentText.setVisibility(View.GONE);
        holder.selectCheckBox.setVisibility(View.GONE);
        holder.sendCheckBox.setVisibility(View.GONE);
    }

    private void loadCover(ShelfRowViewHolder holder, BookEntry bookItem) {
        // The file-type icon stands in while loading, for an empty URI and on failure. Images are
        // cached in memory and on disk, and EXIF data is honoured.
        Drawable defaultCover = ShelfUtil.getListFileTypeIcon(mContext, bookItem);
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultCover).showImageForEmptyUri(defaultCover).showImageOnFail(defaultCover).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        // BookCoverLoadListener also puts the finished bitmap on the view's background.
        ImageLoader.getInstance().displayImage(bookItem.icon, holder.coverImage, options, new BookCoverLoadListener(ShelfAdapter.this));
    }

    /**
     * Books without a url show no download views. Imported books are checked against their resolved
     * local path rather than the url.
     */
    private void bindDownloadState(ShelfRowViewHolder holder, BookEntry bookItem) {
        if (!TextUtils.isEmpty(bookItem.url)) {
            String path = bookItem.url;
            if ("import".equalsIgnoreCase(bookItem.bookStatus)) {
                // Imported books are checked at a path built from their id and name.
                path = ShelfUtil.resolveBookPath(bookItem.bookId, bookItem.name);
            }
            // The id is looked up on every bind and stored on the BookEntry itself.
            bookItem.downloadId = ShelfUtil.getDownloadId(mContext, bookItem.bookId);
            // When the local file exists, the download views are hidden. The exception is an
            // import that is still downloading: that case returns without touching them.
            if (new File(path).exists()) {
                if ("import".equalsIgnoreCase(bookItem.bookStatus)) {
                    if (ShelfUtil.isDownloading(mContext, bookItem.bookId)) {
                        return;
                    } else {
                        holder.downloadMark.setVisibility(View.GONE);
                        holder.downloadFrame.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);
                    }
                } else {
                    holder.downloadMark.setVisibility(View.GONE);
                    holder.downloadFrame.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                }
            } else {
                // With no local file, a non-negative download id lets the download status decide.
                // A negative id shows the mark and frame without a progress bar.
                if (bookItem.downloadId >= 0) {
                    long downloadId = bookItem.downloadId;
                    Cursor c = null;
                    try {
                        c = mDownloadManager.query(new DownloadQuery().setFilterById(downloadId));
                        if (c != null && c.moveToFirst()) {
                            int statusCode = c.getInt(c.getColumnIndexOrThrow("status"));
                            // status 1 or 2: download still in progress, show its progress
                            if (statusCode == 1 || statusCode == 2) {
                                holder.downloadFrame.setVisibility(View.VISIBLE);
                                holder.progressBar.setVisibility(View.VISIBLE);
                                holder.downloadMark.setVisibility(View.GONE);
                                // progressbar
                                long currentSize = c.getLong(c
                                        .getColumnIndexOrThrow("bytes_so_far"));
                                long totalSize = c.getLong(c
                                        .getColumnIndexOrThrow("total_size"));
                                // The progress is a whole percentage. For example, 512 of 2048
                                // bytes gives 512 × 100 / 2048 = 25. A total of 0 or less shows 0
                                // and avoids dividing by zero.
                                if (totalSize > 0) {
                                    holder.progressBar
                                            .setProgress((int) (currentSize * 100 / totalSize));
                                } else {
                                    holder.progressBar.setProgress(0);
                                }
                            } else if (statusCode == 8) {
                                holder.downloadMark.setVisibility(View.GONE);
                                holder.downloadFrame.setVisibility(View.GONE);
                                holder.progressBar.setVisibility(View.GONE);
                            } else if (statusCode == 16) {
                                holder.downloadMark.setVisibility(View.VISIBLE);
                                holder.downloadFrame.setVisibility(View.VISIBLE);
                                holder.progressBar.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception ex) {
                        // A failed query is only logged, and the cursor is still closed in
                        // finally.
                        ex.printStackTrace();
                    } finally {
                        if (c != null) {
                            c.close();
                        }
                    }
                } else {
                    holder.downloadMark.setVisibility(View.VISIBLE);
                    holder.downloadFrame.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                }
            }
        } else {
            // A book with no url shows none of the download views.
            holder.downloadMark.setVisibility(View.GONE);
            holder.downloadFrame.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        }
    }

    private void bindObletecLogo(ShelfRowViewHolder holder, BookEntry bookItem) {
        // The logo shows only for the three BookTypeConstants status values and is hidden for any
        // other status.
        if (BookTypeConstants.FULL_BOOK.equals(bookItem.bookStatus)
                || BookTypeConstants.SERIAL_BOOK.equals(bookItem.bookStatus)
                || BookTypeConstants.CM_MAGAZINE.equals(bookItem.bookStatus)) {
            holder.obletecLogo.setVisibility(View.VISIBLE);
        } else {
            holder.obletecLogo.setVisibility(View.GONE);
        }
    }

    private void bindUnreadCount(ShelfRowViewHolder holder, BookEntry bookItem) {
        int updateNum = BookIdStore.getInstance().getUpdateCount(bookItem.bookId);
        // The badge shows counts 1 to 9 as digits and 10 or more as "N", so 12 shows "N". A count
        // of 0 or less hides it.
        if (updateNum > 0 && updateNum < 10) {
            holder.updateNumText.setVisibility(View.VISIBLE);
            holder.updateNumText.setText(updateNum + "");
        } else if (updateNum >= 10) {
            holder.updateNumText.setVisibility(View.VISIBLE);
            holder.updateNumText.setText("N");
        } else {
            holder.updateNumText.setVisibility(View.GONE);
        }
    }

    private void bindComment(ShelfRowViewHolder holder, BookEntry bookItem) {
        // The name is always shown for a book row.
        holder.nameText.setVisibility(View.VISIBLE);
        holder.nameText.setText(bookItem.name);

        // Statuses "import", "本机" and "netDisk" get no comment line. The others show the
        // publisher, or the default comment when the publisher is empty.
        if (!"import".equals(bookItem.bookStatus) && !"本机".equals(bookItem.bookStatus) && !"netDisk".equals(bookItem.bookStatus)) {
            holder.commentText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bookItem.publisher)) {
                holder.commentText.setText(bookItem.publisher);
            } else {
                holder.commentText.setText(mContext.getResources().getString(R.string.str_shelf_default_comment));
            }
        } else {
            holder.commentText.setVisibility(View.GONE);
        }
    }

    private void bindRating(ShelfRowViewHolder holder, BookEntry bookItem) {
        // The same three statuses hide the rating. The others use bookType as the star count, so 4
        // shows 4 stars and 0 or less shows 0.
        if ("import".equals(bookItem.bookStatus) ||
                "本机".equals(bookItem.bookStatus)
                || "netDisk".equals(bookItem.bookStatus)) {
            holder.scoreBar.setVisibility(View.GONE);
        } else {
            holder.scoreBar.setVisibility(View.VISIBLE);
            int score = bookItem.bookType;
            if (score > 0) {
                holder.scoreBar.setRating(score);
            } else {
                holder.scoreBar.setRating(0);
            }
        }
    }

    public ShelfAdapter setBooks(List<BookEntry> books) {
        // A null list is ignored and the current books stay. The method doesn't notify; it returns
        // this so a notifyDataSetChanged call can be chained.
        if (books != null) {
            this.books.clear();
            this.books.addAll(books);
        }
        return this;
    }

    public void setSingleChecked(int position, Boolean checked) {
        // Clearing first keeps a single send choice.
        checkedMap.clear();
        checkedMap.put(position, checked);
    }

    public int getCheckedKey() {
        // The loop ends on the last key. Since setSingleChecked leaves at most one key, that is
        // the chosen position. An empty map gives 0, the same value as position 0.
        int key = 0;
        Set<Integer> keys = checkedMap.keySet();
        Iterator<Integer> it = keys.iterator();
        while (it.hasNext()) {
            Integer k = it.next();
            key = k;
        }
        return key;
    }

    public void selectAll() {
        if (books != null && selectedMap != null) {
            // Every index is marked, fixed entries included, and then the shelf redraws.
            for (int i = 0, size = books.size(); i < size; i++) {
                selectedMap.put(i, true);
            }
        }
        notifyDataSetChanged();
    }

    public List<BookEntry> getSelectedBooks() {
        // An empty shelf or a missing map gives null rather than an empty list.
        if (books == null || books.size() == 0 || selectedMap == null) {
            return null;
        }
        List<BookEntry> result = new ArrayList();
        Set<Map.Entry<Integer, Boolean>> e = selectedMap.entrySet();
        // The result follows HashMap iteration order, not shelf order.
        for (Map.Entry<Integer, Boolean> entry : e) {
            BookEntry book = books.get(entry.getKey());
            if (book != null) {
                result.add(book);
            }
        }
        return result;
    }

    /**
     * This is the live map. CombinedListItemClickListener edits it directly.
     */
    public Map<Integer, Boolean> getSelectedMap() {
        return selectedMap;
    }

    public void clearSelection() {
        if (selectedMap != null) {
            // Drops every edit-mode selection and redraws.
            selectedMap.clear();
        }
        notifyDataSetChanged();
    }

    public boolean isAllSelected() {
        if (books == null || selectedMap == null)
            return false;
        // A non-empty shelf counts as all selected when the map has one key per book. For example,
        // 5 books with keys 0 to 4 gives true.
        return (books.size() == selectedMap.size()
                && books.size() > 0) ? true : false;
    }

    /** A plain list (home shelf, ordered by reading time) shows no letter headings. */
    public void setListStyle(boolean plain) {
        plainList = plain;
    }

    public void setSendMode(Boolean sendModel) {
        sendMode = sendModel;
    }
}
