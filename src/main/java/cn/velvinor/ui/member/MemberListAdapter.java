/*
 * Supplies the member shelf list rows. Each row shows one BookEntry: cover, favor or recommend
 * mark, download or unzip progress, update badge, title, comment, rating and lock, with a letter
 * header on the first book of each sort-letter section. In edit mode, the checked rows live in a
 * map from list position to true. ListItemClickListener edits that map, and selectAll,
 * clearChecked, isAllChecked and getCheckedBooks read or reset it. Each time a row with a download
 * id is bound, its download state is queried fresh from DownloadManager.
 */
package cn.velvinor.ui.member;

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
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.provider.book.BookIdStore;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.ui.shelf.CircleProgressBar;
import cn.velvinor.user.UserManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.readingjoy.downloadmanager.core.DownloadManager;
import com.readingjoy.downloadmanager.core.DownloadQuery;
import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberListAdapter extends BaseAdapter implements SectionIndexer{

    private Context mContext;
    /**
     * Queried once per bind for each row whose entry has a non-negative download id.
     */
    private DownloadManager mDownloadManager;
    /**
     * Holds the caller's list itself, and every position used by this adapter indexes into it.
     */
    private List<BookEntry> books;
    /**
     * Keys are positions in books and only true is ever stored, so size() is the number of checked
     * books; it is emptied whenever a row is bound outside edit mode.
     */
    private Map<Integer, Boolean> checkedMap;
    public MemberListAdapter(Context context, List<BookEntry> data) {
        mContext = context;
        this.books = data;
        checkedMap = new HashMap<Integer, Boolean>();
        mDownloadManager = new DownloadManager(mContext.getContentResolver(), mContext.getPackageName());
    }

    /**
     * Runs only for freshly inflated rows; after that the holder travels with the row as its tag.
     */
    private void bindViews(View view,ViewHolder holder) {
        holder.cover=(ImageView) view.findViewById(R.id.book_item_cover);
        holder.favorMark=(ImageView) view.findViewById(R.id.book_item_favor_mark);
        holder.recommendMark=(ImageView) view.findViewById(R.id.book_item_recommend_mark);
        holder.downloadMark=(ImageView) view.findViewById(R.id.book_item_download_mark);
        holder.progressBar=(CircleProgressBar) view.findViewById(R.id.book_item_progressBar);
        holder.updateCount=(TextView) view.findViewById(R.id.book_update_num);
        holder.bookName=(TextView) view.findViewById(R.id.book_item_bookname);
        holder.bookComment=(TextView) view.findViewById(R.id.book_item_book_comment);
        holder.checkBox=(CheckBox) view.findViewById(R.id.book_item_bookSelCheckbox);
        holder.downloadFrame=(FrameLayout) view.findViewById(R.id.book_item_download_framelayout);
        holder.scoreBar=(RatingBar) view.findViewById(R.id.book_item_score);
        holder.dataItemFrame=(FrameLayout) view.findViewById(R.id.book_data_item_framelayout);
        holder.lockView=(FrameLayout) view.findViewById(R.id.book_item_lock);
        holder.sectionTitle = (TextView) view.findViewById(R.id.catalog);
    }

    private void setCoverBackground(ViewHolder holder) {
        holder.dataItemFrame.setBackgroundResource(R.drawable.bg_card_mid);
    }

    /**
     * In edit mode the checkbox shows and reflects checkedMap, where a missing key counts as
     * unchecked. Outside edit mode it is hidden and checkedMap is cleared, so leaving edit mode
     * drops every selection on the next bind.
     */
    private void updateCheckBox(ViewHolder holder, int position) {
        //编辑模式，设置checkbox 可见
        if(MemberShelfView.instance.editMode){
            // A fresh selector is built from the two checkbox drawables on every bind.
            holder.checkBox.setButtonDrawable(MemberShelfUtils.createCheckedSelector(ReadingJoyApp.appInstance.getResources()
                        .getDrawable(R.drawable.checkbox_nosel), ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.checkbox_sel)));
            holder.checkBox.setVisibility(View.VISIBLE);
            // get() returns null for an unchecked position, so the null test comes before the
            // value is unboxed.
            if(checkedMap != null && checkedMap.size() > 0){
                if(checkedMap.get(position) != null && checkedMap.get(position)){
                    holder.checkBox.setChecked(true);
                }else{
                    holder.checkBox.setChecked(false);
                }
            }else{
                holder.checkBox.setChecked(false);
            }
        }else{
            holder.checkBox.setVisibility(View.GONE);
            checkedMap.clear();
        }
    }

    /**
     * Every binder sets visibility in each branch because a recycled row keeps what the previous
     * book left. bindLockState runs after bindDownloadState because it may hide the download frame
     * that was just shown.
     */
    private void bindItem(ViewHolder holder, BookEntry entry) {
        loadCover(holder, entry);
        bindFavorMark(holder, entry);
        bindDownloadState(holder, entry);
        bindUpdateCount(holder, entry);
        bindTitleAndComment(holder, entry);
        bindRating(holder, entry);
        bindLockState(holder, entry);
    }

    /**
     * Books with status import or 本机 hide the rating bar; all others show it.
     */
    private void bindRating(ViewHolder holder, BookEntry entry) {
        if("import".equals(entry.bookStatus) || "本机".equals(entry.bookStatus)){
            holder.scoreBar.setVisibility(View.GONE);
        }else{
            holder.scoreBar.setVisibility(View.VISIBLE);
            // The rating comes from bookType, so bookType 4 gives rating 4, and 0 or -1 give 0.
            int score=entry.bookType;
            if(score > 0){
                holder.scoreBar.setRating(score);
            }else{
                holder.scoreBar.setRating(0);
            }
        }

    }

    /**
     * The comment shows the publisher, or the default comment text when the publisher is null or
     * empty; import and 本机 books hide it.
     */
    private void bindTitleAndComment(ViewHolder holder, BookEntry entry) {
        holder.bookName.setText(entry.name);

        if ("import".equals(entry.bookStatus) || "本机".equals(entry.bookStatus)) {
            holder.bookComment.setVisibility(View.GONE);
        } else {
            holder.bookComment.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(entry.publisher)) {
                holder.bookComment.setText(entry.publisher);
            } else {
                holder.bookComment.setText(mContext.getResources().getString(
                        R.string.str_shelf_default_comment));
            }
        }
    }

    /**
     * The badge appears only for a count above zero; a count of 3 shows the text "3".
     */
    private void bindUpdateCount(ViewHolder holder, BookEntry entry) {
        int updateCount =  BookIdStore.getInstance().getUpdateCount(entry.bookId);
        if (updateCount > 0) {
            holder.updateCount.setVisibility(View.VISIBLE);
            holder.updateCount.setText(updateCount + "");
        } else {
            holder.updateCount.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses one of four looks from four inputs: whether the file exists, the download id, the
     * DownloadManager status and the unzip flag. The looks are a progress ring with a percentage,
     * a ring labelled 解压, the download mark shown in its frame, or everything hidden. A file that
     * exists never shows the mark.
     */
    private void bindDownloadState(ViewHolder holder, BookEntry entry) {
        // With no url, the download views are hidden.
        if (TextUtils.isEmpty(entry.url)) {
            holder.downloadMark.setVisibility(View.GONE);
            holder.downloadFrame.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            return;
        }
        String filePath = entry.url;
        // Imported books are checked at the book directory path followed by the name, with no
        // separator added here, instead of at their url.
        if ("import".equalsIgnoreCase(entry.bookStatus)) {
            filePath = AppConfig.getBookDir(entry.bookId) + entry.name;
        }
        File file = new File(filePath);
        // The id is read again on every bind and written back onto the entry; a negative id skips
        // the DownloadManager query.
        entry.downloadId = MemberShelfUtils.getDownloadId(mContext, entry.bookId);
        boolean isUnzip = BookDownLoadUtil.isUnzipping(entry.bookId);
        if (file.exists()) {
            if (entry.downloadId >= 0) {
                DownloadQuery query = new DownloadQuery().setFilterById(entry.downloadId);
                Cursor c = mDownloadManager.query(query);
                // A null or empty cursor takes the else branch, which closes any cursor and
                // decides by the unzip flag alone.
                if (c != null && c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndexOrThrow("status"));
                    // 1 and 2 mean the download is still pending or running
                    if (status == 2 || status == 1) {
                        holder.downloadFrame.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.downloadMark.setVisibility(View.GONE);
                        long finishedBytesSize = c.getLong(c.getColumnIndexOrThrow("bytes_so_far"));
                        long totalBytesSize = c.getLong(c.getColumnIndexOrThrow("total_size"));

                        // The multiply happens in long before the int cast; 300 of 1200 bytes
                        // gives 300*100/1200 = 25. A total of zero or less shows 0 instead of
                        // dividing.
                        if (totalBytesSize > 0) {
                            holder.progressBar.setProgress((int) (finishedBytesSize * 100
                                    / totalBytesSize));
                        } else {
                            holder.progressBar.setProgress(0);
                        }
                    } else {
                        if (isUnzip) {
                            holder.downloadFrame.setVisibility(View.VISIBLE);
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.downloadMark.setVisibility(View.GONE);
                            // With the file present, an unzip in progress shows the ring at 100.
                            holder.progressBar.setProgressWithText(100,"解压");
                        } else {
                            holder.downloadMark.setVisibility(View.GONE);
                            holder.downloadFrame.setVisibility(View.GONE);
                            holder.progressBar.setVisibility(View.GONE);
                        }

                    }
                    c.close();
                } else {
                    if (c != null) c.close();
                    if (isUnzip) {
                        holder.downloadFrame.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.downloadMark.setVisibility(View.GONE);
                        holder.progressBar.setProgressWithText(100, "解压");
                    } else {
                        holder.downloadMark.setVisibility(View.GONE);
                        holder.downloadFrame.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);
                    }
                }
            } else {
                if (isUnzip) {
                    holder.downloadFrame.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.downloadMark.setVisibility(View.GONE);
                    holder.progressBar.setProgressWithText(100, "解压");
                } else {
                    holder.downloadMark.setVisibility(View.GONE);
                    holder.downloadFrame.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                }
            }
        } else {
            // With no file, the checks are the same but an unzip shows the ring at 0, and the
            // fallback shows the download mark inside its frame instead of hiding everything.
            if (entry.downloadId >= 0) {
                DownloadQuery query = new DownloadQuery().setFilterById(entry.downloadId);
                Cursor c = mDownloadManager.query(query);
                if (c != null && c.moveToFirst()) {
                    int status = c.getInt(c
                            .getColumnIndexOrThrow("status"));
                    if (status == 2
                            || status == 1) {
                        holder.downloadFrame.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.downloadMark.setVisibility(View.GONE);
                        long finishedBytesSize = c
                                .getLong(c.getColumnIndexOrThrow("bytes_so_far"));
                        long totalBytesSize = c
                                .getLong(c.getColumnIndexOrThrow("total_size"));

                        if (totalBytesSize > 0) {
                            holder.progressBar.setProgress((int) (finishedBytesSize * 100
                                    / totalBytesSize));
                        } else {
                            holder.progressBar.setProgress(0);
                        }
                    } else {
                        if (isUnzip) {
                            holder.downloadFrame.setVisibility(View.VISIBLE);
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.downloadMark.setVisibility(View.GONE);
                            holder.progressBar.setProgressWithText(0, "解压");
                        } else {
                            holder.downloadMark.setVisibility(View.VISIBLE);
                            holder.downloadFrame.setVisibility(View.VISIBLE);
                            holder.progressBar.setVisibility(View.GONE);
                        }
                    }
                    c.close();
                } else {
                    if (c != null) c.close();
                    if (isUnzip) {
                        holder.downloadFrame.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.downloadMark.setVisibility(View.GONE);
                        holder.progressBar.setProgressWithText(0, "解压");
                    } else {
                        holder.downloadMark.setVisibility(View.VISIBLE);
                        holder.downloadFrame.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.GONE);
                    }
                }
            } else {
                if (isUnzip) {
                    holder.downloadFrame.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.downloadMark.setVisibility(View.GONE);
                    holder.progressBar.setProgressWithText(0, "解压");
                } else {
                    holder.downloadMark.setVisibility(View.VISIBLE);
                    holder.downloadFrame.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Status favor or cmfavor shows the favor mark and 推荐 shows the recommend mark; this method
     * never leaves both visible.
     */
    private void bindFavorMark(ViewHolder holder, BookEntry entry) {
        if ("favor".equals(entry.bookStatus) || "cmfavor".equals(entry.bookStatus)) {
            holder.favorMark.setVisibility(View.VISIBLE);
            holder.recommendMark.setVisibility(View.GONE);
        } else if ("推荐".equals(entry.bookStatus)){
            holder.favorMark.setVisibility(View.GONE);
            holder.recommendMark.setVisibility(View.VISIBLE);
        }else {
            holder.favorMark.setVisibility(View.GONE);
            holder.recommendMark.setVisibility(View.GONE);
        }
    }

    /**
     * The file-type icon from MemberShelfUtils stands in while loading, for an empty icon uri and
     * on failure. Covers are cached in memory and on disk, and CoverLoadListener also sets the
     * loaded bitmap as the background.
     */
    private void loadCover(ViewHolder holder, BookEntry entry) {
        Drawable replacePic = MemberShelfUtils.getFileIcon(mContext, entry);
        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(replacePic)
            .showImageForEmptyUri(replacePic)
            .showImageOnFail(replacePic)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();
        ImageLoader.getInstance().displayImage(entry.icon, holder.cover, displayOptions,
            new CoverLoadListener(this));
    }

    /**
     * The subscription is loaded for each row bound. Non-members see the lock and lose the
     * download frame; members only lose the lock, so the frame keeps what bindDownloadState set.
     */
    private void bindLockState(ViewHolder holder, BookEntry entry) {
        if (SubscriptionManager.loadSubscription(UserManager.getUSER()).isMember != true) {
            holder.lockView.setVisibility(View.VISIBLE);
            holder.downloadFrame.setVisibility(View.GONE);
        } else {
            holder.lockView.setVisibility(View.GONE);
        }
    }

    /**
     * Compares counts only, so it relies on checkedMap holding just checked, in-range positions.
     * For example, 5 books with keys 0 to 4 gives true, and an empty shelf never counts as all
     * checked.
     */
    public boolean isAllChecked(){
        if(books != null && checkedMap != null){
            if(books.size() == checkedMap.size() && books.size() > 0){
                return true;
            }
        }
        return false;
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
    public int getPositionForSection(int section) {
        // Linear scan that returns the first book whose upper-cased sort letter equals the
        // upper-cased section, or -1 if none. sortLetter must be non-empty.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = books.get(i).sortLetter;
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == Character.toUpperCase(section)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the letter as stored, not upper-cased; getPositionForSection upper-cases it.
        return books.get(position).sortLetter.charAt(0);
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Every field is rebound on each call, for new and recycled rows alike; a recycled row's tag
     * must be a ViewHolder made here.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookEntry book = books.get(position);
        ViewHolder holder;

        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(mContext,
                R.layout.member_letter_listview_shelf_item, null);
            holder = new ViewHolder();
            bindViews(convertView, holder);
            convertView.setTag(holder);
        }
        // A header shows only on the first row with a given sort letter, so letters A, A, B put
        // headers at positions 0 and 2. Because matching ignores case, a and A share one header,
        // which shows the first row's sortLetter. Each bind scans from the top of the list.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            holder.sectionTitle.setVisibility(View.VISIBLE);
            holder.sectionTitle.setText(book.sortLetter);
        } else {
            holder.sectionTitle.setVisibility(View.GONE);
        }

        // The checkbox binds last on every call, which is when checkedMap is cleared after edit
        // mode ends.
        setCoverBackground(holder);
        bindItem(holder, book);
        updateCheckBox(holder, position);
        return convertView;
    }

    /**
     * Marks positions 0 to size-1 as true, so isAllChecked becomes true for a non-empty list; the
     * list redraws even when nothing was marked.
     */
    public void selectAll() {
        if(books != null && checkedMap != null){
            int size = books.size();

            for(int i = 0; i < size; i++){
                checkedMap.put(i, true);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the live map, which ListItemClickListener changes directly before asking the shelf
     * to refresh.
     */
    public Map<Integer,Boolean> getCheckedMap() {
        return checkedMap;
    }

    /**
     * Afterwards isAllChecked returns false and the rows redraw unchecked.
     */
    public void clearChecked() {
        if(checkedMap != null){
            checkedMap.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Maps each checked position to the book at that index, in HashMap iteration order, which is
     * unspecified, and skips null books. Returns null rather than an empty list when books is null
     * or empty or checkedMap is null.
     */
    public List<BookEntry> getCheckedBooks() {
        if(books != null && books.size() != 0 && checkedMap != null){
            List<BookEntry> bookList = new ArrayList<BookEntry>();
            for(Map.Entry<Integer, Boolean> entry : checkedMap.entrySet()){
                BookEntry book = books.get(entry.getKey());
                if(book != null){
                    bookList.add(book);
                }
            }
            return bookList;
        }

        return null;
    }
}
