/*
 * Builds the reader's main menu: a back button, a bookmark icon, a hidden recharge entry and a
 * five-column grid of ten items. The grid items' icons, texts and enabled states depend on day or
 * night mode. onCreateView wires the listeners, then initBottomGrid loads the item texts and calls
 * refreshMenuItems, which fills the items list that MenuAdapter shows. The show* methods open
 * sub-panels through the host WebReaderActivity under fixed tags. shareBook uses workDir to look
 * the current book up in the local or the online store before opening the comment screen.
 */
package cn.velvinor.webreader.menu;

import android.widget.Toast;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.comment.BookCommentFragment;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.provider.book.LocalBookmarkProvider;
import cn.velvinor.provider.book.NoteStore;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.user.UserManager;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReaderMenuFragment extends BaseFragment {

    /**
     * COLOR_WHITE is used as the text color of every grid item.
     */
    public static final int COLOR_SLATE = Color.parseColor("#757c8d");

    public static final int COLOR_WHITE = Color.parseColor("#ffffff");

    public static final int COLOR_CHARCOAL = Color.parseColor("#424542");

    public static final int COLOR_NIGHT_BLUE = Color.parseColor("#101819");

    private GridView bottomGrid;

    private Button backButton;

    private ImageView bookmarkButton;

    private TextView bookNameView;

    private String[] itemTexts;

    private Integer[] itemImageIds;

    private ColorStateList[] itemTextColors;

    /**
     * Host activity, assigned in onCreateView only when the host is a WebReaderActivity; the
     * bookmark and show* methods use it without a null check.
     */
    WebReaderActivity activity;

    /**
     * Enabled flag per grid item, indexed like the icon arrays; this same array is handed to the
     * adapter.
     */
    boolean[] itemEnabled = new boolean[10];

    /**
     * Rows for the grid adapter, each a map with the keys ItemImage, ItemText and ItemTextColor.
     */
    private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

    MenuAdapter gridAdapter;

    // 1 means a local book, 0 an online one
    int workDir = 0;

    /**
     * Icons for the ten items in grid order. The four icon arrays are parallel, and the night
     * arrays differ from the day ones only at index 6, the day/night item.
     */
    final int[] dayUpIcons = {
            R.drawable.reader_menu_list_day_up,
            R.drawable.reader_menu_error_day_up,
            R.drawable.reader_menu_comment_day_up,
            R.drawable.reader_menu_layout_day_up, R.drawable.reader_menu_jump_day_up,
            R.drawable.reader_menu_light_day_up, R.drawable.reader_menu_day_day_up,
            R.drawable.reader_menu_font_day_up, R.drawable.reader_menu_bg_day_up,
            R.drawable.reader_menu_more_day_up
    };

    final int[] dayDisabledIcons = {
            R.drawable.reader_menu_list_day_disable,
            R.drawable.reader_menu_error_day_disable,
            R.drawable.reader_menu_comment_day_disable,
            R.drawable.reader_menu_layout_day_disable,
            R.drawable.reader_menu_jump_day_disable,
            R.drawable.reader_menu_light_day_disable,
            R.drawable.reader_menu_day_day_disable,
            R.drawable.reader_menu_font_day_disable,
            R.drawable.reader_menu_bg_day_disable,
            R.drawable.reader_menu_more_day_disable
    };

    final int[] nightUpIcons = {
            R.drawable.reader_menu_list_day_up,
            R.drawable.reader_menu_error_day_up,
            R.drawable.reader_menu_comment_day_up,
            R.drawable.reader_menu_layout_day_up, R.drawable.reader_menu_jump_day_up,
            R.drawable.reader_menu_light_day_up, R.drawable.reader_menu_day_night_up,
            R.drawable.reader_menu_font_day_up, R.drawable.reader_menu_bg_day_up,
            R.drawable.reader_menu_more_day_up
    };

    final int[] nightDisabledIcons = {
            R.drawable.reader_menu_list_day_disable,
            R.drawable.reader_menu_error_day_disable,
            R.drawable.reader_menu_comment_day_disable,
            R.drawable.reader_menu_layout_day_disable,
            R.drawable.reader_menu_jump_day_disable,
            R.drawable.reader_menu_light_day_disable,
            R.drawable.reader_menu_day_night_disable,
            R.drawable.reader_menu_font_day_disable,
            R.drawable.reader_menu_bg_day_disable,
            R.drawable.reader_menu_more_day_disable
    };

    private void initBottomGrid(View view) {
        bottomGrid = (GridView) view.findViewById(R.id.menu_bottom);
        // Five columns over ten items gives two rows.
        bottomGrid.setNumColumns(5);
        bottomGrid.setGravity(Gravity.CENTER);
        bottomGrid.setVerticalSpacing(0);
        bottomGrid.setHorizontalSpacing(0);
        // start set items
        Resources res = view.getResources();
        // The texts must be loaded before refreshMenuItems, which overwrites entry 6 and sizes the
        // rows by this array; the array may hold at most ten entries, one per icon.
        itemTexts = res.getStringArray(R.array.str_webreader_mMenuStrs);
        refreshMenuItems();
        gridAdapter = new MenuAdapter(view.getContext(), items);
        gridAdapter.setChecked(itemEnabled);
        bottomGrid.setAdapter(gridAdapter);
        bottomGrid.setOnItemClickListener(new MenuItemClickListener(this));
        // end set items
    }

    private void updateBookmarkIcon() {
        int imageID = R.drawable.webreader_topmenu_mark_btn;
        boolean mark = false;
        // Looks for a bookmark at the reader's current position, in the local store for local
        // books and in NoteStore otherwise; a match switches the icon to the delete-bookmark
        // image.
        if (workDir == 1) {
            mark = LocalBookmarkProvider.getInstance().hasBookmark(activity.readerView.getCurrentConfig());
        } else {
            mark = NoteStore.getInstance().hasBookmark(activity.readerView.getCurrentConfig());
        }
        if (mark) {
            imageID = R.drawable.webreader_topmenu_markdel_btn;
        }
        bookmarkButton.setImageResource(imageID);
    }

    final void refreshMenuItems() {
        int i;
        // Needs bookmarkButton and activity, so it can run only after onCreateView has assigned
        // them.
        updateBookmarkIcon();
        initItemStates();
        int[] upIcons;
        int[] disabledIcons;
        // Mode 1 is night: item 6 is then labelled with the daytime string and the night icon set
        // is used.
        if (WebReaderActivity.getDayNightMode() == 1) {
            upIcons = nightUpIcons;
            disabledIcons = nightDisabledIcons;
            itemTexts[6] = getHostActivity().getResources()
                    .getString(R.string.str_reader_daytime);
        } else {
            upIcons = dayUpIcons;
            disabledIcons = dayDisabledIcons;
            itemTexts[6] = getHostActivity().getResources()
                    .getString(R.string.str_reader_nighttime);
        }
        ColorStateList textColor = ColorStateList.valueOf(COLOR_WHITE);
        // The list is cleared and refilled in place rather than replaced, so it stays the same
        // object that was handed to MenuAdapter.
        items.clear();
        itemImageIds = new Integer[dayUpIcons.length];
        itemTextColors = new ColorStateList[dayUpIcons.length];

        for (i = 0; i < dayUpIcons.length; i++) {
            
            // A disabled item shows its disable icon; this applies to item 8 in night mode.
            itemImageIds[i] = itemEnabled[i] ? upIcons[i] : disabledIcons[i];
            itemTextColors[i] = textColor;
        }

        // Loops over the texts but reads arrays sized to the icon count, which is why the texts
        // are limited to ten entries.
        for (i = 0; i < itemTexts.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", itemImageIds[i]);
            map.put("ItemText", itemTexts[i]);
            map.put("ItemTextColor", itemTextColors[i]);
            items.add(map);
        }
    }

    private void initItemStates() {
        int mode = WebReaderActivity.getDayNightMode();
        // Every item is re-enabled first, so switching from night back to day clears the earlier
        // disable.
        for (int i = 0; i < itemEnabled.length; i++) {
            itemEnabled[i] = true;
        }
    
        // the background item is not available in night mode
        if (mode == 1) {
            // showBackgroundFragment checks the same mode, so the background panel stays closed
            // even if its item is tapped.
            itemEnabled[8] = false;
        }
    }

    final void showErrorFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("currReader", 1);
        activity.showIydFragment(ErrorReportFragment.class, "ReaderError", true, bundle);
    }

    final void shareBook() {
        String bid = activity.currentPosition.getBookId();
        // A book id containing a slash shows a short toast and stops before any lookup.
        if(bid.contains("/")){
        	 ToastUtil.createFromText("此书暂时无法跟帖", Toast.LENGTH_SHORT).show();
        	 return;
        }
        
        BookEntry book = null;
        // workDir picks the store, BookDao for local books and BookDataHelper otherwise; both look
        // the book up for the current user.
        if (workDir == 1) {
            book = new BookDao().getBookById(
                    ReadingJoyApp.appInstance, bid, UserManager.getUSER());
        } else {
            book = new BookDataHelper().getBookById(
                    ReadingJoyApp.appInstance, bid, UserManager.getUSER());
        }
        // With no matching book, nothing opens and no message is shown.
        if (book != null) {
            Bundle bundle = new Bundle();
            bundle.putString("icon", book.icon);
            bundle.putString("id", book.bookId);
            // The share link is built by appending the book id to a fixed address.
            bundle.putString("spreadUrl",
                    "http://www.bookshare.example/ibookstore/share-Book-Info?app=swsw&bookid="
                            + book.bookId);
            bundle.putString("bookName", book.name);
            bundle.putString("from", "shelf");
            bundle.putString("subject", "book");
            bundle.putStringArray("refreshUrls", new String[] {});
            activity.showIydFragment(BookCommentFragment.class, BookCommentFragment.class.getName(), true, bundle);
        }
    }

    final void showLayoutFragment() {
        activity.showIydFragment(ReadingStyleFragment.class, "ReaderLayout", true, null);
    }

    final void showJumpFragment() {
        activity.showIydFragment(JumpProgressFragment.class, "ReaderJump", true, null);
    }

    final void showLightFragment() {
        // This is the tag LightTouchListener checks before closing the light panel.
        activity.showIydFragment(LightFragment.class, "fragment_reader_light", true, null);
    }

    final void showFontFragment() {
    	Bundle bundle = new Bundle();
    	bundle.putInt("type", 0);
    	activity.showIydFragment(FontMenuFragment.class, "fragment_reader_font", true, bundle);
    
    }

    final void showBackgroundFragment() {

        if (WebReaderActivity.getDayNightMode() != 1) {
            activity.showIydFragment(ReaderBgMenuFragment.class, "ReaderBg", true, null);
        }
    }

    final void showMoreFragment() {
        activity.showIydFragment(MoreSettingsFragment.class, "ReaderMore", true, null);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Any other host gets no view at all, and every field stays unset.
        if (getHostActivity() instanceof WebReaderActivity) {
            activity = (WebReaderActivity) getHostActivity();
            if (this.getArguments() != null) {
                // work_dir falls back to 0, the online case, when the arguments lack it.
                workDir = getArguments().getInt("work_dir", 0);
            }
        } else {
            return null;
        }
        // Inflated without a parent, so the layout root's own layout parameters are ignored.
        View view = getHostActivity().getLayoutInflater()
                .inflate(R.layout.webreader_menu, null);
        bookNameView = (TextView) view.findViewById(R.id.bookname);
        // The text view starts hidden, but it already opens the recharge screen when tapped.
        bookNameView.setText(getResources().getString(R.string.str_common_open_vip));
        bookNameView.setVisibility(View.GONE);
        bookNameView.setOnClickListener(new RechargeClickListener(this));
        backButton = (Button) view.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new BackClickListener(this));
        // bookmarkButton must be assigned before initBottomGrid, because refreshMenuItems updates
        // its icon.
        bookmarkButton = (ImageView) view
                .findViewById(R.id.btn_bookmark);
        bookmarkButton.setOnClickListener(new BookmarkClickListener(this));
        initBottomGrid(view);
        view.setOnTouchListener(new MenuTouchDismissListener(this));
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
