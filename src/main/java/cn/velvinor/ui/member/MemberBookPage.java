/*
 * Builds the member book page, a three-column grid of book entries taken from shelf storage and
 * the local book cache. loadData gathers special entries (only for page type 379 under the 最近阅读
 * tag) and shelf entries, merges them into books, and then derives the viewBooks array that the
 * adapter displays. Under any other tag, shelf books are regrouped by first letter, and the
 * section letters and offsets are recorded for the letter bar. The staging lists, books and
 * viewBooks are shared between these steps, so loadData runs them in order under the page's lock.
 * onBookSelected and showBookMenu read books and viewBooks by the same position.
 */
package cn.velvinor.ui.member;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookCacheManager;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.bookcity.BookFlagType;
import cn.velvinor.bookcity.BookIdUtil;
import cn.velvinor.bookcity.ChapterPosition;
import cn.velvinor.cloud.CloudUtils;
import cn.velvinor.ui.shelf.SideBar;
import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookIdStore;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.api.ApiRequest;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.WaitingDialog;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MemberBookPage extends BaseTabView {
   private ListView listView;
   private BookClickHandler shelfHelper;
   private BookDeleter actionHelper;
   private ShelfDataSource cardConfig;
   LoadingController loadingView;
   /**
    * Display items built by buildViewItems; index i describes books[i].
    */
   GridBookItem[] viewBooks;
   /**
    * Merged result of the last loadData: special entries first, then shelf entries.
    */
   public BookEntry[] books;
   public MemberGridAdapter adapter;
   /**
    * Page kind. 379 enables the special entries, the 最近阅读 handling and the book menu, and refresh
    * treats 389 as the total-books page.
    */
   int pageType;
   private WaitingDialog syncHelper;
   private SideBar letterBar;
   /**
    * Section data filled by groupByLetter. sectionLetters is sorted, and sectionOffsets holds each
    * section's start index in the grouped list, in the same order. Under 最近阅读, loadShelfBooks sets
    * both to null.
    */
   private List<String> sectionLetters;
   private Map<String, ArrayList<BookEntry>> letterBooks;
   private List<Integer> sectionOffsets;
   private Map<String, Integer> letterOffsets;
   /**
    * Staging lists filled by the two loaders and nulled by mergeBooks once they are copied into
    * books.
    */
   private ArrayList<BookEntry> specialBooks;
   private ArrayList<BookEntry> shelfBooks;
   Handler handler;
   /**
    * Created lazily by cancelRecommend and reused after that.
    */
   private ApiRequest recommendService;

   // Drops the recently read books that are already in the latest shelf list.
   private List<BookEntry> excludeShelfBooks(List<BookEntry> recentBooks) {
      List<BookEntry> result = new ArrayList<>();
      List<BookEntry> latestBooks = ShelfBookStore.getLatestBooks();
      // If either list is null, the input is returned unchanged, and that input may itself be
      // null.
      if(recentBooks != null && latestBooks != null) {
         Iterator<BookEntry> recentIterator = recentBooks.iterator();

         while(recentIterator.hasNext()) {
            boolean notFound = false;
            BookEntry book = recentIterator.next();
            Iterator<BookEntry> latestIterator = latestBooks.iterator();

            // Scans the latest list for a matching id. found is reset to false on each pass, so a
            // book is kept only when the scan ends without a match. A null bookId on either side
            // never matches, so recent books without an id are always kept.
            while(true) {
               boolean found = notFound;
               if(latestIterator.hasNext()) {
                  BookEntry latestBook = latestIterator.next();
                  if(book.bookId == null || latestBook.bookId == null || !book.bookId.equals(latestBook.bookId)) {
                     continue;
                  }

                  found = true;
               }

               if(!found) {
                  result.add(book);
               }
               break;
            }
         }

         recentBooks = result;
      }

      return recentBooks;
   }

   /**
    * Appends the shared query string from ApiHelper. It joins with & when the URL already has a
    * query and with ? otherwise, so "x?id=1" becomes "x?id=1&" followed by the parameters. A null
    * or empty URL shows the no-URL toast and yields an empty string.
    */
   private String appendCommonParams(String url) {
      String params = ApiHelper.buildQueryString(this.context, "");
      if(url != null && !"".equals(url)) {
         if(url.contains("?")) {
            params = "&" + params;
         } else {
            params = "?" + params;
         }

         url = url + params;
      } else {
         ToastUtil.createFromResource(R.string.str_neterror_nourl, 1000).show();
         url = "";
      }

      return url;
   }

   /**
    * Returns the stored update count, or 0 for a null or empty id without consulting BookIdStore.
    */
   private int countUpdates(String bookId) {
      int count;
      if(bookId != null && !bookId.contentEquals("")) {
         count = BookIdStore.getInstance().getUpdateCount(bookId);
      } else {
         count = 0;
      }

      return count;
   }

   // Groups the books by the first letter of their name ("#" for the rest) and returns them in letter order.
   private ArrayList<BookEntry> groupByLetter(ArrayList<BookEntry> bookList) {
      ArrayList<BookEntry> result = new ArrayList<>();
      // Rebuilds all four section structures on every call, so sections from an earlier load never
      // survive.
      this.sectionLetters = new ArrayList<>();
      this.sectionOffsets = new ArrayList<>();
      this.letterBooks = new HashMap<>();
      this.letterOffsets = new HashMap<>();
      Iterator<BookEntry> iterator = bookList.iterator();

      while(iterator.hasNext()) {
         BookEntry book = iterator.next();
         // Books with a null or empty name are left out of the result.
         if(!TextUtils.isEmpty(book.name)) {
            String letter = BookIdUtil.getSortKey(book.name, 100).substring(0, 1).toUpperCase();
            // A key in the pattern's character class gets its own bucket. Every other key goes to
            // the shared # bucket, which is a plain list rather than a LetterBookList.
            if(letter.matches("^[a-z,A-Z].*$")) {
               if(this.sectionLetters.contains(letter)) {
                  this.letterBooks.get(letter).add(book);
               } else {
                  this.sectionLetters.add(letter);
                  ArrayList<BookEntry> letterList = new LetterBookList(this);
                  letterList.add(book);
                  this.letterBooks.put(letter, letterList);
               }
            } else if(this.sectionLetters.contains("#")) {
               this.letterBooks.get("#").add(book);
            } else {
               this.sectionLetters.add("#");
               ArrayList<BookEntry> otherList = new ArrayList<>();
               otherList.add(book);
               this.letterBooks.put("#", otherList);
            }
         }
      }

      // String order puts # before every uppercase letter, so that section comes first.
      Collections.sort(this.sectionLetters);
      int offset = 0;

      // Offsets are running totals of bucket sizes: buckets #, A and C holding 2, 3 and 1 books
      // start at 0, 2 and 5.
      for(int i = 0; i < this.sectionLetters.size(); ++i) {
         this.letterOffsets.put(this.sectionLetters.get(i), offset);
         this.sectionOffsets.add(Integer.valueOf(offset));
         offset += this.letterBooks.get(this.sectionLetters.get(i)).size();
      }

      // Concatenates the buckets in sorted letter order and keeps each bucket's insertion order,
      // so the result lines up with the recorded offsets.
      for(int i = 0; i < this.sectionLetters.size(); ++i) {
         String letter = this.sectionLetters.get(i);
         int size = this.letterBooks.get(letter).size();

         for(int k = 0; k < size; ++k) {
            result.add(this.letterBooks.get(letter).get(k));
         }
      }

      return result;
   }

   /**
    * Under the 最近阅读 tag, builds a fixed note entry followed by the latest books; under any other
    * tag the list stays empty.
    */
   private void loadSpecialBooks() {
      this.specialBooks = new ArrayList<>();
      if("最近阅读".contentEquals(UserManager.getShelfTag())) {
         BookEntry noteEntry = new BookEntry();
         noteEntry.tag = "iydBiJi";
         noteEntry.url = "iydBiJi.txt";
         noteEntry.flag = ChapterPosition.STRAT_FLAG;
         noteEntry.extra = BookFlagType.IYD_BI_FLAG;
         this.specialBooks.add(noteEntry);
         List<BookEntry> latestBooks = ShelfBookStore.getLatestBooks();
         this.specialBooks.addAll(latestBooks);
         // A size of 2 means exactly one latest book follows the note entry, and that book is
         // switched to MID_FLAG.
         if(this.specialBooks.size() == 2) {
            this.specialBooks.get(1).flag = ChapterPosition.MID_FLAG;
         }
      }

   }

   /**
    * Page 379 under 最近阅读 uses every cached book except those in the latest list, which
    * loadSpecialBooks already adds. Page 379 with another tag uses that tag's books. Any other
    * page type uses the total-books tag.
    */
   private void loadShelfBooks() {
      this.shelfBooks = new ArrayList<>();
      ArrayList<BookEntry> bookList = new ArrayList<>();
      String tag = UserManager.getShelfTag();
      if(this.pageType == 379) {
         if("最近阅读".equals(UserManager.getShelfTag())) {
            Iterator<BookEntry> iterator = this.excludeShelfBooks(BookCacheManager.getInstance(ReadingJoyApp.appInstance).getAllBooks()).iterator();

            while(iterator.hasNext()) {
               bookList.add(iterator.next());
            }
         } else {
            bookList = ShelfBookStore.getBooksByTag(tag);
         }
      } else {
         tag = ReadingJoyApp.appInstance.getString(R.string.books_tag_total);
         bookList = ShelfBookStore.getBooksByTag(ReadingJoyApp.appInstance.getString(R.string.books_tag_total));
      }

      // Under 最近阅读 the list keeps its source order and sectionLetters and sectionOffsets are
      // cleared; otherwise it is regrouped alphabetically.
      if("最近阅读".contentEquals(tag)) {
         this.sectionOffsets = null;
         this.sectionLetters = null;
      } else {
         bookList = this.groupByLetter(bookList);
      }

      // This overwrites flag and extra on the entries themselves, not on copies.
      for(int i = 0; i < bookList.size(); ++i) {
         BookEntry book = bookList.get(i);
         book.flag = ChapterPosition.MID_FLAG;
         book.extra = BookFlagType.SHELF_BOOK_FLAG;
         this.shelfBooks.add(book);
      }

   }

   /**
    * Places special entries before shelf entries in a new array and nulls both staging lists, so
    * each loaded batch is consumed once. With both lists null the result is an empty array.
    */
   private BookEntry[] mergeBooks() {
      ArrayList list = new ArrayList<>();
      if(this.specialBooks != null) {
         list.addAll(this.specialBooks);
      }

      if(this.shelfBooks != null) {
         list.addAll(this.shelfBooks);
      }

      this.specialBooks = null;
      this.shelfBooks = null;
      BookEntry[] merged = new BookEntry[list.size()];

      for(int i = 0; list != null && i < list.size(); ++i) {
         merged[i] = (BookEntry)list.get(i);
      }

      return merged;
   }

   /**
    * Requires context to be an Activity; background threads use this to run work on the UI thread.
    */
   final void postToUi(Runnable runnable) {
      ((Activity)this.context).runOnUiThread(runnable);
   }

   /**
    * Acts only on page type 379 and a valid, non-null item. Shelf and latest books open a press
    * menu at the bottom of the page view (80 is Gravity.BOTTOM). Recommended books open the share
    * dialog with an edit URL built from extraInfo. Other types do nothing.
    */
   final void showBookMenu(int position) {
      if(position >= 0 && this.viewBooks != null && position < this.viewBooks.length && this.viewBooks[position] != null && this.pageType == 379) {
         if(this.viewBooks[position].bookType != BookFlagType.LATEST_BOOK_FLAG && this.viewBooks[position].bookType != BookFlagType.SHELF_BOOK_FLAG) {
            if(this.viewBooks[position].bookType == BookFlagType.RECOMMEND_BOOK_FLAG) {
               String url = "http://s.reader.example/mobile/reader/bs/recommend?book_id=" + this.viewBooks[position].extraInfo + "&action=edit";
               this.showShareDialog(this.viewBooks[position].bookName, url, this.viewBooks[position].extraInfo);
            }
         } else {
            // books[position] matches viewBooks[position] because buildViewItems fills them index
            // for index.
            BookPressMenu menu = new BookPagePressMenu(this, this.books[position], this.context, this.actionHelper);
            if(menu.getPopupWindow() != null && this.getView() != null) {
               menu.getPopupWindow().showAtLocation(this.getView(), 80, 0, 0);
            }
         }
      }

   }

   /**
    * Forwards the click only once the adapter and click handler exist and the position lies within
    * books.
    */
   final void onBookSelected(View view, int position) {
      if(position >= 0 && position < this.books.length) {
         if(this.adapter != null && this.shelfHelper != null) {
            this.shelfHelper.onBookClick(this.books[position]);
         }
      }

   }

   /**
    * The lock keeps concurrent calls from interleaving writes to the staging lists, books and
    * viewBooks. The order matters: mergeBooks reads the lists the loaders just filled, and
    * buildViewItems reads the merged books.
    */
   final void loadData() {
      synchronized(this) {
         if(this.pageType == 379) {
            this.loadSpecialBooks();
         }

         this.loadShelfBooks();
         this.books = this.mergeBooks();
         this.buildViewItems();
      }
   }

   /**
    * The first call creates the adapter with three columns and with click and long-click
    * callbacks, then attaches it to the list. Later calls only pass in the new viewBooks. It
    * changes views, so it belongs on the UI thread.
    */
   final void setupAdapter() {
      if(this.adapter == null) {
         this.adapter = new MemberGridAdapter(this.context, this.cardConfig, this.shelfHelper, this.actionHelper, this.listView, this.pageType);
         this.adapter.replaceItems(this.viewBooks);
         this.adapter.setNumColumns(3);
         this.adapter.setItemClickCallback(new BookPageItemClickListener(this));
         this.adapter.setItemLongClickCallback(new BookPageItemLongClickListener(this));
         this.listView.setAdapter(this.adapter);
      } else {
         this.adapter.updateItems(this.viewBooks);
      }

   }

   /**
    * Null icon, url, bookId and bookStatus values are replaced in place by empty strings on the
    * entries themselves, so the string calls below cannot hit null.
    */
   private void buildViewItems() {
      this.viewBooks = new GridBookItem[this.books.length];

      for(int i = 0; i < this.books.length; ++i) {
         BookEntry book;
         if(this.books[i].icon == null) {
            this.books[i].icon = "";
         }

         if(this.books[i].url == null) {
            book = this.books[i];
            book.url = "";
         }

         if(this.books[i].bookId == null) {
            book = this.books[i];
            book.bookId = "";
         }

         this.viewBooks[i] = new GridBookItem();
         this.viewBooks[i].updateNum = this.countUpdates(this.books[i].bookId);
         this.viewBooks[i].sortOrder = this.books[i].sortType;
         this.viewBooks[i].bookName = this.books[i].name;
         this.viewBooks[i].downloading = false;
         this.viewBooks[i].bookId = this.books[i].date;
         // Rewrites a path containing iyd/books to the app directory's .books folder, which also
         // changes the entry's own url.
         if(this.books[i].url.indexOf("iyd/books") != -1) {
            book = this.books[i];
            String url = book.url;
            StringBuilder builder = new StringBuilder();
            book.url = url.replace("iyd/books", builder.append(AppConfig.appDir).append(".books").toString());
         }

         this.viewBooks[i].url = this.books[i].url;
         this.viewBooks[i].coverUrl = this.books[i].icon;
         // extraInfo stays unset for books without an id; showBookMenu puts extraInfo into the
         // recommend edit URL.
         if(!this.books[i].bookId.equals("")) {
            this.viewBooks[i].extraInfo = this.books[i].bookId;
         }

         this.viewBooks[i].isNew = false;
         if(this.books[i].bookStatus == null) {
            this.books[i].bookStatus = "";
         }

         if("favor".equals(this.books[i].bookStatus)) {
            this.viewBooks[i].favorite = true;
         } else {
            this.viewBooks[i].favorite = false;
         }

         if("推荐".equals(this.books[i].bookStatus)) {
            this.viewBooks[i].recommended = true;
         } else {
            this.viewBooks[i].recommended = false;
         }

         // buy, favor and 推荐 count as not downloaded, and every other status counts as downloaded.
         // An empty status, for example, yields favorite false, recommended false and downloaded
         // true.
         if("buy".equals(this.books[i].bookStatus)) {
            this.viewBooks[i].downloaded = false;
         } else if("favor".equals(this.books[i].bookStatus)) {
            this.viewBooks[i].downloaded = false;
         } else if("推荐".equals(this.books[i].bookStatus)) {
            this.viewBooks[i].downloaded = false;
         } else {
            this.viewBooks[i].downloaded = true;
         }

         this.viewBooks[i].hidden = false;
         // An item is pinned only when a bookmark exists for the book and the book is not a
         // favorite.
         if(CloudUtils.findBookmark(this.books[i].bookId, this.context) == null) {
            this.viewBooks[i].pinned = false;
         } else if(this.viewBooks[i].favorite) {
            this.viewBooks[i].pinned = false;
         } else {
            this.viewBooks[i].pinned = true;
         }

         this.viewBooks[i].selected = false;
         this.viewBooks[i].bookType = this.books[i].extra;
         this.viewBooks[i].cornerFlag = this.books[i].flag;
         this.viewBooks[i].extraText = this.books[i].publisher;
         // Shelf and latest items without publisher text fall back to the default shelf comment
         // string.
         if((this.viewBooks[i].bookType == BookFlagType.LATEST_BOOK_FLAG || this.viewBooks[i].bookType == BookFlagType.SHELF_BOOK_FLAG) && (this.viewBooks[i].extraText == null || this.viewBooks[i].extraText.contentEquals(""))) {
            this.viewBooks[i].extraText = this.context.getText(R.string.str_shelf_default_comment).toString();
         }

         this.viewBooks[i].sourceType = this.books[i].bookStatus;
      }

   }

   /**
    * Deletes the book locally for the current user, then sends a delete request through the page's
    * ApiRequest, which reports to handler. Null or empty ids are ignored.
    */
   public void cancelRecommend(String bookId) {
      if(bookId != null && !bookId.contentEquals("")) {
         (new BookDao()).deleteBook(this.context, bookId, UserManager.getUSER());
         if(this.recommendService == null) {
            this.recommendService = new ApiRequest(ReadingJoyApp.appInstance, this.handler);
         }

         // This URL is never empty, so appendCommonParams always appends the common parameters.
         String url = this.appendCommonParams("http://s.reader.example/mobile/reader/bs/doRecommend?book_id=" + bookId + "&action=delete");
         this.recommendService.get(url, 2);
      }

   }

   @Override
   public void initData() {
   }

   public void refresh() {
      String tag = UserManager.getShelfTag();
      this.loadingView.showLoadingMessage(tag);
      // Page 389 is checked against the total-books tag instead of the shelf tag. The letter bar
      // is hidden for 最近阅读, whose list is not grouped by letter.
      if("最近阅读".equals(this.pageType == 389 ? ReadingJoyApp.appInstance.getString(R.string.books_tag_total) : tag)) {
         this.letterBar.setVisibility(View.GONE);
      } else {
         this.letterBar.setVisibility(View.VISIBLE);
      }

      this.loadDataAsync();
   }

   @Override
   public void onResume() {
      super.onResume();
      (new RefreshThread(this)).start();
      if(this.syncHelper != null) {
         // The sync animation restarts only when a sync dialog exists.
         this.syncHelper.startLoadingAnimation(this.syncHelper);
      }

   }

   public void loadDataAsync() {
      (new BookPageLoadThread(this)).start();
   }

   public void showShareDialog(String name, String url, String bookId) {
      (new ShareDialog(this, this.context, name, url, bookId)).show(0);
   }

   protected MemberBookPage() {
      super(null, null);
   }

}
