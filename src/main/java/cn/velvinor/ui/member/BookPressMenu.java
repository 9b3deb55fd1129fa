/*
 * Builds and runs the long-press popup for one shelf book. The constructor works out a source
 * label, then inflates the content view, fills in name, type and size, and loads eight action
 * items into a grid. If item loading fails, no popup is created. Grid taps reach onActionSelected
 * by position, which opens the comment, share, shelf change, delete, sort, bulk edit or book info
 * screen and then dismisses the popup. Renaming goes through the edit listeners, which share this
 * object's view fields and save through updateBookName.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookcity.BookActionInfo;
import cn.velvinor.bookcity.BookCacheManager;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.comment.BookCommentFragment;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.strings.StringFormatter;
import cn.velvinor.ui.BookActionHost;
import cn.velvinor.ui.DismissablePopupWindow;
import cn.velvinor.ui.ScrollTextView;
import cn.velvinor.user.UserManager;
import cn.velvinor.webview.WebPopupController;

import com.iyd.bookcity.bookinfo;
import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Subclasses supply only onActionFinished; everything else, including building the popup, happens
 * in the constructor.
 */
public abstract class BookPressMenu implements BookActionHost {
  private WebPopupController reservedWebView = null;
  Context mContext;
  private ActionItemAdapter actionAdapter;
  private View titleSplitLine;
  private TextView bookSizeView;
  private TextView bookTypeView;
  private GridView actionGrid;
  private View menuTopLine;
  ScrollTextView bookNameView;
  TextView bookNameEditButton;
  FrameLayout bookInfoFrame;
  LinearLayout bookNameModifyLayout;
  Button bookNameOkButton;
  EditText bookNameEdit;
  /**
   * Filled by loadMenuItems in the order the action id constants expect; set to null if loading
   * fails.
   */
  ArrayList<BookActionInfo> menuItems;
  /**
   * Copied from the book's status and stored on each menu item.
   */
  String bookSource;
  /**
   * Overwritten in the constructor before the view is built, because fillBookInfo formats it into
   * the type line.
   */
  String bookSourceLabel = "";

  private BookDeleter actionCallback;
  
  BookEntry bookItem;
  DismissablePopupWindow popupWindow;

  /**
   * Case labels for onActionSelected: each value is the grid position of the matching entry in
   * loadMenuItems' arrays, so reordering either side changes which action a tap runs.
   */
  private final int actionInfoId = 0;
  private final int actionShareId = 1;
  private final int actionChangeShelfId = 2;
  private final int actionDeleteId = 3;
  private final int actionSortId = 4;
  private final int actionBulkManageId = 5;
  private final int actionSummaryId = 6;
  private final int actionUploadId = 7;

  public BookPressMenu(BookEntry book, Context context, BookDeleter bookAction) {
    this.bookItem = book;
    this.mContext = context;
    this.actionCallback = bookAction;
    this.bookSource = book.bookStatus;
    // Must run before setupPopupWindow, because building the view reads this label.
    bookSourceLabel = getSourceLabel(bookSource, book);
    // Builds the whole popup now; if building the view fails, popupWindow stays null.
    setupPopupWindow();
  }

  // Local and imported books show their file extension, store books a fixed label
  private String getSourceLabel(String source, BookEntry book) {
    // Any exception, for example from a null source or url, yields the unknown label.
    try {
      if (!source.contentEquals("本机") && !source.contentEquals("import")) {
        return "书城图书";
      }
      // Example: url /sdcard/books/a.TXT gives start just past the dot and extension txt. With no
      // dot, lastIndexOf is -1, so start is 0 and the unknown label is returned. A trailing dot
      // makes start equal to length.
      int start = book.url.lastIndexOf('.') + 1;
      int length = book.url.length();
      if (start > 0 && start < length) {
        String extension = book.url.substring(start, length).toLowerCase();
        // A dot in a directory name, as in /dir.v2/book, leaves a slash in the suffix, so that
        // suffix is rejected.
        if (!extension.contains("/")) {
          return extension;
        }
      }
      return "未知";
    } catch (Exception ex) {
      return "未知";
    }
  }

  /**
   * Path used for books whose url is remote: the book's directory plus its name, or just the
   * directory when the name is null.
   */
  private String getLocalBookPath(String bookId, String bookName) {
    return AppConfig.getBookDir(bookId) + (bookName == null ? "" : bookName);
  }

  /**
   * Receives grid positions from MenuItemClickListener; each branch that acts launches its action
   * and then dismisses the popup.
   */
  final void onActionSelected(int actionIndex) {
    switch (actionIndex) {
      case actionInfoId:
        // Comments need a store book: for local or imported books, or a null status, nothing
        // happens and the popup stays open.
        if (bookItem != null && bookItem.bookStatus != null
            && !bookItem.bookStatus.contentEquals("本机")
            && !bookItem.bookStatus.contentEquals("import")) {
          // Arguments for the comment fragment, which is shown through mContext, so mContext must
          // be an IydBaseActivity or the cast throws.
          Bundle b = new Bundle();
          b.putString("icon", bookItem.icon);
          b.putString("id", bookItem.bookId);
          b.putString("spreadUrl", "http://www.sharehost.example/ibookstore/share-Book-Info?app=swsw&bookid=" + bookItem.bookId);
          b.putString("bookName", bookItem.name);
          b.putString("from", "shelf");
          b.putString("subject", "book");
          b.putString("title", "《" + bookItem.name + "》");
          b.putStringArray("refreshUrls", new String[] {});
          ((IydBaseActivity) mContext).showIydFragment(BookCommentFragment.class, BookCommentFragment.class.getName(), true, b);
          dismissPopup();
        }
        break;
      case actionShareId:
        cn.velvinor.ui.BookActionPopup.showShare(mContext, bookItem); // as the home shelf shares
        dismissPopup();
        break;
      case actionChangeShelfId:
        // The shelf change runs only when the main tab exists, but the popup is dismissed either
        // way.
        if (MainTab.instance != null) {
          MainTab.instance.startCrop(bookItem, true);
        }
        dismissPopup();
        break;
      case actionDeleteId:
        // The dialog reports completion back through this menu's onActionFinished.
        new BookPressActionDialog(this, mContext, bookItem, actionCallback).showAt(getAnchorView(), 0);
        dismissPopup();
        break;
      case actionSortId:
        new ShelfSortPopup(mContext, bookItem, null).showAtBottom(getAnchorView(), 0);
        dismissPopup();
        break;
      case actionBulkManageId:
        // Switches the shelf view into edit mode only if it exists.
        if (MemberShelfView.instance != null) { MemberShelfView.instance.setEditMode(true); }
        dismissPopup();
        break;
      case actionSummaryId:
        // Same store-book condition as the comment action; other books leave the popup open.
        if (bookItem != null && bookItem.bookStatus != null
            && !bookItem.bookStatus.contentEquals("本机")
            && !bookItem.bookStatus.contentEquals("import")) {
          openBookInfo(bookItem.bookId, bookItem.name);
          dismissPopup();
        }
        break;
      case actionUploadId:
        break;
      default:
        break;
    }
  }

  /**
   * Saves the new name, sort key and letter group for the current user, then resyncs the book's
   * cache entry so other views see the change; returns the DAO's result unchanged.
   */
  final int updateBookName(String bookName, String initial, String letterArea, String bookId) {
    BookDao bookDao = new BookDao();
    int result = bookDao.updateBookNames(mContext, bookName, initial, letterArea, bookId, UserManager.getUSER());
    BookCacheManager.getInstance(mContext).syncBook(bookId);
    return result;
  }

  /**
   * Recursively sums the lengths of all regular files below f, descending into each subdirectory.
   */
  private long getDirectorySize(File f) {
    long size = 0;
    File flist[] = f.listFiles();
    for (int i = 0; i < flist.length; i++) {
      if (flist[i].isDirectory()) {
        size = size + getDirectorySize(flist[i]);
      } else {
        size = size + flist[i].length();
      }
    }
    return size;
  }

  /**
   * The popup spans the full width and wraps its height; PaintDrawable(0) gives it a transparent
   * background. The input mode settings let the rename field raise the soft keyboard and resize
   * the window, and the dismiss listener hides that keyboard again.
   */
  private void setupPopupWindow() {
    View view = createContentView();
    // When the view could not be built, no popup is created and popupWindow stays null.
    if (null != view) {
      popupWindow = new DismissablePopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
      popupWindow.setAnimationStyle(R.style.AnimationCustomMenuAnim);
      popupWindow.setOutsideTouchable(true);
      popupWindow.setBackgroundDrawable(new PaintDrawable(0));
      popupWindow.setOnDismissListener(new InputMethodHider(this));
      popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
      popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
  }

  private void dismissPopup() {
    popupWindow.dismiss();
  }

  /**
   * Fills the name, type and size lines, wires the rename buttons and loads the action grid;
   * returns false only when the menu items fail to load, which makes createContentView return
   * null.
   */
  private boolean fillBookInfo() {
    bookNameView.setTextColor(mContext.getResources().getColor(R.color.theme_text_pop));
    bookTypeView.setTextColor(mContext.getResources().getColor(R.color.theme_text_pop));
    bookSizeView.setTextColor(mContext.getResources().getColor(R.color.theme_text_pop));
    bookNameView.setText(bookItem.name);
    String bookType = StringFormatter.stringSprintf(mContext.getResources().getString(R.string.str_shelf_book_type), bookSourceLabel);
    bookTypeView.setText(bookType);

    // Stays 0 when the book has no url.
    String sizeText = "0";
    String fileUrl = null;
    if (bookItem.url != null) {
      // A remote url means the file lives in the local book directory, so its size is read there
      // instead.
      if (bookItem.url.startsWith("http://")) {
        fileUrl = getLocalBookPath(bookItem.bookId, bookItem.name);
      } else {
        fileUrl = bookItem.url;
      }
      File file = new File(fileUrl);
      Long size = (long) 0;
      // A directory is summed recursively, a file gives its length, and a missing path leaves 0.
      if (file.isDirectory()) {
        size = getDirectorySize(file);
      } else if (file.isFile()) {
        size = file.length();
      }
      // A unit is used only when the whole-unit count is greater than one, so MB starts at 2 MiB
      // and KB at 2048 bytes. Example: 5,500,000 bytes is 5 whole MiB, and 5.2452 rounds to 5.25M;
      // 1,572,864 bytes is only 1 MiB, so it shows 1536.0KB; 1500 bytes shows 1500.0B.
      if ((int) (size / (1024 * 1024)) > 1) {
        java.math.BigDecimal b = new java.math.BigDecimal(size / (1024.0 * 1024.0));
        float rounded = b.setScale(2, java.math.BigDecimal.ROUND_HALF_UP).floatValue();
        sizeText = rounded + "M";

      } else if ((int) (size / 1024) > 1) {
        java.math.BigDecimal b = new java.math.BigDecimal((size / 1024.0));
        float rounded = b.setScale(2, java.math.BigDecimal.ROUND_HALF_UP).floatValue();
        sizeText = rounded + "KB";
      } else {
        java.math.BigDecimal b = new java.math.BigDecimal((double) size);
        float rounded = b.setScale(2, java.math.BigDecimal.ROUND_HALF_UP).floatValue();
        sizeText = rounded + "B";
      }
    }
    String bookSize = StringFormatter.stringSprintf(mContext.getResources()
        .getString(R.string.str_shelf_book_size), sizeText);
    bookSizeView.setText(bookSize);
    // Both rename listeners hold this menu and change its view fields directly.
    bookNameEditButton.setOnClickListener(new EditNameClickListener(this));
    bookNameOkButton.setBackgroundResource(R.drawable.btn_edit_ok);
    bookNameOkButton.setText("确定");
    bookNameOkButton.setTextColor(mContext.getResources().getColor(R.color.btn_book_name_edit_ok));
    bookNameOkButton.setOnClickListener(new EditNameOkListener(this));
    // The grid is populated only if every menu item loaded.
    boolean isLoad = loadMenuItems();
    if (isLoad) {
      actionAdapter = new ActionItemAdapter(menuItems, mContext, bookItem.url);
      actionGrid.setAdapter(actionAdapter);
      actionGrid.setOnItemClickListener(new MenuItemClickListener(this));
    } else {
      return false;
    }
    return true;
  }

  /**
   * Builds one item per action from two parallel arrays whose order must match the action id
   * constants, tagging each item with the book's source. Any exception nulls menuItems and returns
   * false.
   */
  private boolean loadMenuItems() {
    try {
      int icons[] = { R.drawable.long_press_menu_comment,
          R.drawable.long_press_menu_share, R.drawable.long_press_menu_cover,
          R.drawable.long_press_menu_delete, R.drawable.long_press_menu_sort,
          R.drawable.long_press_menu_bluk, R.drawable.long_press_menu_brief,
          R.drawable.long_press_menu_upload };

      String actions[] = {
          mContext.getResources().getString(R.string.str_common_comment),
          mContext.getResources().getString(R.string.str_common_share),
          mContext.getResources().getString(R.string.str_shelf_change_shelf),
          mContext.getResources().getString(R.string.str_shelf_delete),
          mContext.getResources().getString(R.string.str_common_classify),
          mContext.getResources().getString(R.string.str_shelf_bulk_manage),
          mContext.getResources().getString(R.string.str_shelf_summary),
          mContext.getResources().getString(R.string.str_shelf_upload_cloud) };

      // Loops over icons, so actions must be at least as long; adds to the list that
      // createContentView created.
      for (int i = 0; i < icons.length; ++i) {
        BookActionInfo actionInfo = new BookActionInfo();
        actionInfo.actionType = icons[i];
        actionInfo.actionText = actions[i];
        actionInfo.bookStatus = bookSource;
        menuItems.add(actionInfo);
      }
    } catch (Exception e) {
      e.printStackTrace();
      menuItems = null;
      return false;
    }
    return true;
  }

  /**
   * Opens the book info activity. The info url carries a ref tag, which is also logged, and the
   * chapter list url is passed along with the id and name as extras.
   */
  public void openBookInfo(String bookId, String bookName) {
    String bookInfoUrl = ApiHelper.appendRefParam(
        "http://s.bookapi.example/mobile/reader/bs/book/bookInfo?book_id=" + bookId, "shujia_vip_menu");
    Log.v(AppConfig.getValue("baobiao"), "ref=shujia_vip_menu");
    final String catalogueUrl = "http://s.bookapi.example/mobile/reader/bs/book/chapterList?is_split=false&book_id="
        + bookId;

    Intent intent = new Intent();
    intent.setClass(mContext, bookinfo.class);
    Bundle bundle = new Bundle();
    bundle.putString("url", bookInfoUrl);
    bundle.putString("bookid", bookId);
    bundle.putString("catalogueUrl", catalogueUrl);
    bundle.putString("bookname", bookName);
    intent.putExtras(bundle);
    mContext.startActivity(intent);
  }
  
  @Override
  public String getBookId() {
    return bookItem.bookId;
  }
  
  /**
   * Null when the content view could not be built.
   */
  public PopupWindow getPopupWindow() {
    return popupWindow;
  }

  /**
   * Inflates the popup layout, looks up and styles each view field, and starts in display mode
   * with the rename row hidden, then fills in the content; returns null if filling fails.
   */
  public View createContentView() {    
    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = inflater.inflate(R.layout.shelf_book_press_popup_window, null);
    view.setBackgroundColor(mContext.getResources().getColor(R.color.theme_bg_pop));
    titleSplitLine = view.findViewById(R.id.title_body_splite_line);
    menuTopLine = view.findViewById(R.id.menu_top_line);
    titleSplitLine.setBackgroundColor(mContext.getResources().getColor(R.color.theme_bg_pop_division_line));
    menuTopLine.setBackgroundColor(mContext.getResources().getColor(R.color.theme_bg_pop_division_line));
    bookInfoFrame = (FrameLayout) view.findViewById(R.id.bookinfo_frame_layout);
    bookInfoFrame.setVisibility(View.VISIBLE);
    bookNameView = (ScrollTextView) view.findViewById(R.id.bookname_textview);
    bookNameView.setVisibility(View.VISIBLE);
    bookTypeView = (TextView) view.findViewById(R.id.book_type_text_view);
    bookSizeView = (TextView) view.findViewById(R.id.book_size_text_view);
    bookNameEditButton = (TextView) view.findViewById(R.id.bookname_edit_imageButton);
    bookNameEditButton.setTextColor(mContext.getResources().getColor(R.color.theme_text_pop));
    bookNameEditButton.setVisibility(View.VISIBLE);
    actionGrid = (GridView) view.findViewById(R.id.book_action_gridview);
    bookNameModifyLayout = (LinearLayout) view.findViewById(R.id.bookname_modify_layout);
    bookNameModifyLayout.setVisibility(View.GONE);
    bookNameEdit = (EditText) view.findViewById(R.id.bookname_edit_text);
    bookNameEdit.setBackgroundResource(R.drawable.editname_button_u);
    bookNameEdit.setTextColor(mContext.getResources().getColor(R.color.theme_text_pop_edit));
    bookNameOkButton = (Button) view.findViewById(R.id.bookname_edit_ok_button);
    // Must exist before fillBookInfo, because loadMenuItems adds to it.
    menuItems = new ArrayList<BookActionInfo>();

    if (!fillBookInfo()) return null;
    
    return view;
  }
  
  /**
   * Called by BookPressActionDialog when its action completes.
   */
  abstract public void onActionFinished();
}
