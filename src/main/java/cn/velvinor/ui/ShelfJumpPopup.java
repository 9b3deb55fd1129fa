/*
 * Builds a popup list of shelf tags for jumping to one shelf. On construction it loads the user's
 * shelves newest first and counts the books in each. It then fills tagNames with an entry for all
 * books followed by one name per shelf. bookCounts is built in the same order with the total
 * first, so index i in both lists describes the same row. SortTagAdapter shows these rows, and
 * SortItemClickListener handles taps.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.pullview.ViewUtils;
import cn.velvinor.service.api.BookGroup;
import cn.velvinor.ui.shelf.ShelfUtil;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShelfJumpPopup {
   Context mContext;
   private ListView sortListView;
   private SortTagAdapter adapter;
   private BookShelfView shelfView;
   Map<String,String> tagIds;
   /**
    * Row labels: index 0 is the all-books label, then the shelf names in shelves order.
    */
   ArrayList<String> tagNames = new ArrayList();
   private List<BookGroup> shelves = null;
   PopupWindow popupWindow;
   /**
    * Book-count labels parallel to tagNames: index 0 is the total, then one entry per shelf.
    */
   ArrayList<String> bookCounts = new ArrayList();

   public ShelfJumpPopup(Context context, BookShelfView bookShelfView) {
      this.mContext = context;
      this.shelfView = bookShelfView;
      this.init();
   }

   // On old platforms, only forward scroll events while the popup still has an anchor view
   private void installScrollFix(PopupWindow popupWindow) {
      // Reflection swaps PopupWindow's private scroll listener for a SortScrollListener that wraps
      // the old one. Any failure, such as a missing field, is printed and the swap does not take
      // effect.
      if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
         try {
            Field anchorField = PopupWindow.class.getDeclaredField("mAnchor");
            anchorField.setAccessible(true);
            Field onScrollChangedListenerField = PopupWindow.class.getDeclaredField("mOnScrollChangedListener");
            onScrollChangedListenerField.setAccessible(true);
            ViewTreeObserver.OnScrollChangedListener originalListener = (ViewTreeObserver.OnScrollChangedListener)onScrollChangedListenerField.get(popupWindow);
            SortScrollListener sortScrollListener = new SortScrollListener(this, anchorField, popupWindow, originalListener);
            onScrollChangedListenerField.set(popupWindow, sortScrollListener);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * ColorStateList uses the first row whose states match, so this order sets priority: pressed,
    * disabled, focused, window-focused, then the empty set as a catch-all. defaultValue pairs with
    * window-focused and normal with the empty set.
    */
   final ColorStateList createColorStateList(int normal, int pressed, int focused, int unable, int defaultValue) {
      int[] colors = new int[]{pressed, unable, focused, defaultValue, normal};
      int[][] states = new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{-android.R.attr.state_enabled}, new int[]{android.R.attr.state_focused}, new int[]{android.R.attr.state_window_focused}, new int[0]};
      return new ColorStateList(states, colors);
   }

   private void init() {
      this.tagIds = new LinkedHashMap();
      // loadTags must run before the adapter is built, since the adapter copies tagNames when it
      // is constructed.
      this.loadTags();
      this.adapter = new SortTagAdapter(this, this.tagNames);
      View contentView = View.inflate(this.mContext, R.layout.bookshelf_settingpop, null);
      FrameLayout layout = (FrameLayout)contentView.findViewById(R.id.pop_framelayout);
      // Fixes the popup frame's height at 320dp while its width wraps content.
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewUtils.dipToPx(this.mContext, 320.0F));
      layout.setLayoutParams(layoutParams);
      this.sortListView = (ListView)contentView.findViewById(R.id.sortListview);
      // The list itself is 140dp wide and wraps its height.
      android.widget.FrameLayout.LayoutParams lParams = new android.widget.FrameLayout.LayoutParams(ViewUtils.dipToPx(this.mContext, 140.0F), android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
      this.sortListView.setLayoutParams(lParams);
      this.sortListView.setAdapter(this.adapter);
      this.sortListView.setBackgroundResource(R.drawable.shelf_popwindow_right);
      this.sortListView.setOnItemClickListener(new SortItemClickListener(this));
      this.popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
      this.installScrollFix(this.popupWindow);
      // An empty background drawable is set; older PopupWindow versions need a non-null background
      // to dismiss on an outside touch.
      this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
      this.sortListView.setDividerHeight(0);
   }

   /**
    * Formats each count as "(N本)". Entry 0 is the total book count. Each later entry is the number
    * of books tagged with a shelf's name, taken in shelves order, so a shelf holding 3 books gives
    * "(3本)". shelves must be loaded first.
    */
   private ArrayList<String> buildBookCounts() {
      ArrayList bookCounts = new ArrayList();
      bookCounts.add("(" + ShelfUtil.getTotalBookCount(this.mContext) + "本)");
      BookDataHelper dataHelper = new BookDataHelper();

      for(int i = 0; i < this.shelves.size(); ++i) {
         BookGroup bg = (BookGroup)this.shelves.get(i);
         String count = String.valueOf(dataHelper.listBooksWithTag(this.mContext, UserManager.getUSER(), bg.name).size());
         bookCounts.add("(" + count + "本)");
      }

      return bookCounts;
   }

   /**
    * Lists the user's shelves sorted newest first. If listing throws, an empty list is returned. If sorting
    * throws, the list is returned unsorted. Either way the exception is logged.
    */
   private List<BookGroup> loadShelves() {
      // A null result from listFolders keeps the empty list, so shelves is never null for the
      // loops in loadTags and buildBookCounts.
      BookDataHelper helper = new BookDataHelper();
      List folders = new ArrayList();

      try {
         List listed = helper.listFolders(this.mContext, UserManager.getUSER());
         if (listed != null) folders = listed;
         Collections.sort(folders, new RecentTimeComparator(this));
      } catch (Exception e) {
         e.printStackTrace();
      }

      return folders;
   }

   private void loadTags() {
      // buildBookCounts reads shelves, so loadShelves must run first.
      this.shelves = this.loadShelves();
      this.bookCounts = this.buildBookCounts();
      this.tagNames = new ArrayList();
      this.tagNames.add(this.mContext.getString(R.string.str_shelf_tag_all));
      int i = 0;

      for(int l = this.shelves.size(); i < l; ++i) {
         this.tagNames.add(((BookGroup)this.shelves.get(i)).name);
      }

   }

   public PopupWindow getPopupWindow() {
      return this.popupWindow;
   }
}
