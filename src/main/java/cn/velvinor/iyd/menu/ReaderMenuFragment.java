/*
 * Builds the reader's layout-settings menu. It has three toggles for header, footer and status
 * bar, stored as booleans in ReadingJoyApp.sysService, and six sliders for spacing and margins,
 * stored through FontSizeStore on a 0 to 100 scale. The slider listener classes rewrite a label
 * while dragging and call the matching apply method when a drag ends; each apply method saves the
 * value, and refreshBookView has the activity recompute its layout metrics before the BookView
 * redraws. onCreateView must run first, since it sets activity, bookView and every view these
 * methods touch.
 */
package cn.velvinor.iyd.menu;

import android.view.WindowManager;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.iyd.FontSizeStore;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.iyd.ReaderFlags;
import cn.velvinor.webreader.menu.style.ReaderStyleFactory;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.iyd.readeriyd.BookView;
import com.iyd.readeriyd.BookViewConfig;

public class ReaderMenuFragment extends BaseFragment {
    /**
     * Host activity, cast to ReaderActivity in onCreateView; used for layout metrics and window
     * flags.
     */
    ReaderActivity activity;
    ScrollView customStyleScroll;
    /**
     * Settings panel, sized in onCreateView to two thirds of the display height.
     */
    LinearLayout styleLayout;
    private FrameLayout headerLayout;
    private FrameLayout footerLayout;
    private FrameLayout statusLayout;
    private LinearLayout moreLayout;
    private TextView tipsText;
    private TextView headerText;
    private TextView footerText;
    private TextView statusText;
    /**
     * The six labels and six sliders are package-private so the seek listeners can rewrite the
     * labels; label and slider pair up in the order line, paragraph and character spacing, then
     * top, bottom and horizontal margin.
     */
    TextView lineSpacingText;
    TextView paragraphSpacingText;
    TextView charSpacingText;
    TextView topMarginText;
    TextView bottomMarginText;
    TextView horizontalMarginText;
    SeekBar lineSpacingSeek;
    SeekBar paragraphSpacingSeek;
    SeekBar charSpacingSeek;
    SeekBar topMarginSeek;
    SeekBar bottomMarginSeek;
    SeekBar horizontalMarginSeek;
    /**
     * Toggle buttons whose selected state is kept equal to the stored header, footer and status
     * flags; package-private so other classes in this package can reach them.
     */
    ImageButton headerButton;
    ImageButton footerButton;
    ImageButton statusButton;
    ImageButton moreButton;
    /**
     * The normal button and the twelve side buttons each get their own MenuItemClickListener in
     * onCreateView.
     */
    private Button normalButton;
    private ImageButton leftButton1;
    private ImageButton leftButton2;
    private ImageButton leftButton3;
    private ImageButton leftButton4;
    private ImageButton leftButton5;
    private ImageButton leftButton6;
    private ImageButton rightButton1;
    private ImageButton rightButton2;
    private ImageButton rightButton3;
    private ImageButton rightButton4;
    private ImageButton rightButton5;
    private ImageButton rightButton6;
    /**
     * Taken from the activity in onCreateView and may be null, so every redraw path checks it
     * first.
     */
    private BookView bookView;

    /**
     * If no value is stored under these keys, header and footer default to shown and the status
     * bar to hidden.
     */
    public static boolean isHeaderShown() {
        return ReadingJoyApp.sysService.getBoolean("LayoutStyleHeader", true);
    }

    public static boolean isFooterShown() {
        return ReadingJoyApp.sysService.getBoolean("LayoutStyleFooter", true);
    }

    public static boolean isStatusShown() {
        return ReadingJoyApp.sysService.getBoolean("LayoutStyleStatus", false);
    }

    /**
     * The setters only persist the flag; the apply*Visibility methods push it to the reader.
     */
    public static void setHeaderShown(boolean shown) {
        ReadingJoyApp.sysService.putBoolean("LayoutStyleHeader", shown);
    }

    public static void setFooterShown(boolean shown) {
        ReadingJoyApp.sysService.putBoolean("LayoutStyleFooter", shown);
    }

    public static void setStatusShown(boolean shown) {
        ReadingJoyApp.sysService.putBoolean("LayoutStyleStatus", shown);
    }

    /**
     * The getters read through FontSizeStore, and their values are used on the sliders' 0 to 100
     * scale.
     */
    public static int getLineSpacing() {
        return FontSizeStore.getLineSpacing();
    }

    /**
     * Called by LineSpacingSeekListener when a drag ends. It sets layout mode 5 in FontSizeStore,
     * stores the new value and redraws; the five apply methods below take the same three steps for
     * the other sliders.
     */
    final void applyLineSpacing(int progress) {
        FontSizeStore.setLayoutMode(5);
        saveLineSpacing(progress);
        refreshBookView();
    }

    public static int getParagraphSpacing() {
        return FontSizeStore.getParagraphSpacing();
    }

    final void applyParagraphSpacing(int progress) {
        FontSizeStore.setLayoutMode(5);
        saveParagraphSpacing(progress);
        refreshBookView();
    }

    public static int getCharSpacing() {
        return FontSizeStore.getCharSpacing();
    }

    final void applyCharSpacing(int progress) {
        FontSizeStore.setLayoutMode(5);
        saveCharSpacing(progress);
        refreshBookView();
    }

    public static int getTopMargin() {
        return FontSizeStore.getTopMargin();
    }

    final void applyTopMargin(int progress) {
        FontSizeStore.setLayoutMode(5);
        saveTopMargin(progress);
        refreshBookView();
    }

    public static int getBottomMargin() {
        return FontSizeStore.getBottomMargin();
    }

    final void applyBottomMargin(int progress) {
        FontSizeStore.setLayoutMode(5);
        saveBottomMargin(progress);
        refreshBookView();
    }

    public static int getHorizontalMargin() {
        return FontSizeStore.getHorizontalMargin();
    }

    final void applyHorizontalMargin(int progress) {
        FontSizeStore.setLayoutMode(5);
        saveHorizontalMargin(progress);
        refreshBookView();
    }

    /**
     * The save methods write straight to FontSizeStore without redrawing; their callers follow
     * them with refreshBookView.
     */
    public static void saveLineSpacing(int lineSpacing) {
        FontSizeStore.setLineSpacing(lineSpacing);
    }

    public static void saveParagraphSpacing(int paragraphSpacing) {
        FontSizeStore.setParagraphSpacing(paragraphSpacing);
    }

    public static void saveCharSpacing(int charSpacing) {
        FontSizeStore.setCharSpacing(charSpacing);
    }

    public static void saveTopMargin(int topMargin) {
        FontSizeStore.setTopMargin(topMargin);
    }

    public static void saveBottomMargin(int bottomMargin) {
        FontSizeStore.setBottomMargin(bottomMargin);
    }

    /**
     * One slider drives both sides: a value of 30 stores a left margin of 30 and a right margin of
     * 30.
     */
    public static void saveHorizontalMargin(int horizontalMargin) {
        FontSizeStore.setLeftMargin(horizontalMargin);
        FontSizeStore.setRightMargin(horizontalMargin);
    }

    /**
     * Applies a preset style. Header and footer are reset to shown and the status bar to hidden,
     * syncing each button and pushing each flag to the reader. The style's six values are then
     * stored, with sideMargin going to both horizontal margins. Unlike the per-slider apply
     * methods, it does not set layout mode 5.
     */
    final void applySettings(ReaderStyleFactory style) {
        setHeaderShown(true);
        this.headerButton.setSelected(true);
        applyHeaderVisibility();
        setFooterShown(true);
        this.footerButton.setSelected(true);
        applyFooterVisibility();
        setStatusShown(false);
        this.statusButton.setSelected(false);
        applyStatusBarVisibility();
        saveLineSpacing(style.lineSpacing);
        saveParagraphSpacing(style.paragraphSpacing);
        saveCharSpacing(style.charSpacing);
        saveTopMargin(style.topMargin);
        saveBottomMargin(style.bottomMargin);
        saveHorizontalMargin(style.sideMargin);
        // Labels and sliders are refreshed before the redraw; setProgress fires onProgressChanged
        // but not onStopTrackingTouch, so the values are not saved a second time.
        updateSpacingTexts();
        refreshBookView();
    }

    @SuppressLint({"ResourceAsColor"})
    private void updateTextColors() {
        // Mode 1 uses slate for every label and the gray1 resource for the normal button; any
        // other mode uses white throughout.
        if (WebReaderActivity.getDayNightMode() == 1) {
            this.tipsText.setTextColor(cn.velvinor.webreader.menu.ReaderMenuFragment.COLOR_SLATE);
            this.headerText.setTextColor(cn.velvinor.webreader.menu.ReaderMenuFragment.COLOR_SLATE);
            this.footerText.setTextColor(cn.velvinor.webreader.menu.ReaderMenuFragment.COLOR_SLATE);
            this.statusText.setTextColor(cn.velvinor.webreader.menu.ReaderMenuFragment.COLOR_SLATE);
            this.lineSpacingText.setTextColor(cn.velvinor.webreader.menu.ReaderMenuFragment.COLOR_SLATE);
            this.paragraphSpacingText.setTextColor(cn.velvinor.webreader.menu.ReaderMenuFragment.COLOR_SLATE);
            this.charSpacingText.setTextColor(cn.velvinor.webreader.menu.ReaderMenuFragment.COLOR_SLATE);
            this.topMarginText.setTextColor(cn.velvinor.webreader.menu.ReaderMenuFragment.COLOR_SLATE);
            this.bottomMarginText.setTextColor(cn.velvinor.webreader.menu.ReaderMenuFragment.COLOR_SLATE);
            this.horizontalMarginText.setTextColor(cn.velvinor.webreader.menu.ReaderMenuFragment.COLOR_SLATE);
            this.normalButton.setTextColor(getResources().getColor(R.color.gray1));
            return;
        }
        this.tipsText.setTextColor(cn.velvinor.webreader.menu.ReaderMenuFragment.COLOR_WHITE);
        this.headerText.setTextColor(cn.velvinor.webreader.menu.ReaderMenuFragment.COLOR_WHITE);
        this.footerText.setTextColor(cn.velvinor.webreader.menu.ReaderMenuFragment.COLOR_WHITE);
        this.statusText.setTextColor(cn.velvinor.webreader.menu.ReaderMenuFragment.COLOR_WHITE);
        this.lineSpacingText.setTextColor(cn.velvinor.webreader.menu.ReaderMenuFragment.COLOR_WHITE);
        this.paragraphSpacingText.setTextColor(cn.velvinor.webreader.menu.ReaderMenuFragment.COLOR_WHITE);
        this.charSpacingText.setTextColor(cn.velvinor.webreader.menu.ReaderMenuFragment.COLOR_WHITE);
        this.topMarginText.setTextColor(cn.velvinor.webreader.menu.ReaderMenuFragment.COLOR_WHITE);
        this.bottomMarginText.setTextColor(cn.velvinor.webreader.menu.ReaderMenuFragment.COLOR_WHITE);
        this.horizontalMarginText.setTextColor(cn.velvinor.webreader.menu.ReaderMenuFragment.COLOR_WHITE);
        this.normalButton.setTextColor(cn.velvinor.webreader.menu.ReaderMenuFragment.COLOR_WHITE);
    }

    /**
     * Copies the stored flags into the toggle buttons' selected state; onCreateView calls it once.
     */
    private void updateButtonStates() {
        if (isHeaderShown()) {
            this.headerButton.setSelected(true);
        } else {
            this.headerButton.setSelected(false);
        }
        if (isFooterShown()) {
            this.footerButton.setSelected(true);
        } else {
            this.footerButton.setSelected(false);
        }
        if (isStatusShown()) {
            this.statusButton.setSelected(true);
        } else {
            this.statusButton.setSelected(false);
        }
    }

    /**
     * Loads the six stored values into labels formatted like "行间距  40/100" and into the sliders.
     * When onCreateView calls it the listeners are already attached, so each setProgress also
     * makes onProgressChanged write the same label again.
     */
    private void updateSpacingTexts() {
        int lineSpacing = getLineSpacing();
        this.lineSpacingText.setText("行间距  " + lineSpacing + "/100");
        this.lineSpacingSeek.setProgress(lineSpacing);

        int paragraphSpacing = getParagraphSpacing();
        this.paragraphSpacingText.setText("段间距  " + paragraphSpacing + "/100");
        this.paragraphSpacingSeek.setProgress(paragraphSpacing);

        int charSpacing = getCharSpacing();
        this.charSpacingText.setText("字间距  " + charSpacing + "/100");
        this.charSpacingSeek.setProgress(charSpacing);

        int topMargin = getTopMargin();
        this.topMarginText.setText("上边距  " + topMargin + "/100");
        this.topMarginSeek.setProgress(topMargin);

        int bottomMargin = getBottomMargin();
        this.bottomMarginText.setText("下边距  " + bottomMargin + "/100");
        this.bottomMarginSeek.setProgress(bottomMargin);

        int horizontalMargin = getHorizontalMargin();
        this.horizontalMarginText.setText("左右边距  " + horizontalMargin + "/100");
        this.horizontalMarginSeek.setProgress(horizontalMargin);
    }

    /**
     * Does nothing without a book view. Otherwise updateLayoutMetrics runs before the refresh flag
     * and postInvalidate, so the redraw comes after the metrics change.
     */
    private void refreshBookView() {
        if (this.bookView != null) {
            this.activity.updateLayoutMetrics();
            this.bookView.setNeedsRefresh(true);
            this.bookView.postInvalidate();
        }
    }

    /**
     * Publishes the inverted flag through the static BookViewConfig.headerHidden, then forces a
     * refresh as well as a redraw.
     */
    final void applyHeaderVisibility() {
        BookViewConfig.headerHidden = !isHeaderShown();
        if (this.bookView != null) {
            this.bookView.setNeedsRefresh(true);
            this.bookView.postInvalidate();
        }
    }

    /**
     * Publishes the flag through the static ReaderFlags.footerShown; here only postInvalidate is
     * called, without setNeedsRefresh.
     */
    final void applyFooterVisibility() {
        ReaderFlags.footerShown = isFooterShown();
        if (this.bookView != null) {
            this.bookView.postInvalidate();
        }
    }

    /**
     * Window.setFlags(flags, mask) changes only the bits in the mask, here FLAG_FULLSCREEN.
     * Passing FLAG_FORCE_NOT_FULLSCREEN as the value therefore clears FLAG_FULLSCREEN, which shows
     * the status bar, while the else branch sets the flag.
     */
    final void applyStatusBarVisibility() {
        if (isStatusShown()) {
            this.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            this.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a ReaderActivity, or the cast throws ClassCastException.
        this.activity = (ReaderActivity) getHostActivity();
        this.bookView = this.activity.getBookView();

        // Inflated with a null parent; the panel's layout params below come from its own parent
        // inside this inflated tree.
        View root = getHostActivity().getLayoutInflater().inflate(R.layout.webreader_menu_layout, null);
        this.customStyleScroll = (ScrollView) root.findViewById(R.id.custom_style);
        this.styleLayout = (LinearLayout) root.findViewById(R.id.layout_style);
        // The no-op click listener makes the panel clickable, so touches inside it are consumed
        // there and do not reach the root's dismiss listener.
        this.styleLayout.setOnClickListener(new LayoutStyleClickListener(this));

        ViewGroup.LayoutParams layoutParams = this.styleLayout.getLayoutParams();
        // The panel height is multiplied before dividing: a 1920-pixel display gives 1280, and a
        // 1000-pixel display gives 666.
        layoutParams.height = getHostActivity().getWindowManager().getDefaultDisplay().getHeight() * 2 / 3;
        this.styleLayout.setLayoutParams(layoutParams);

        this.headerLayout = (FrameLayout) root.findViewById(R.id.layout_header);
        this.footerLayout = (FrameLayout) root.findViewById(R.id.layout_footer);
        this.statusLayout = (FrameLayout) root.findViewById(R.id.layout_status);
        this.moreLayout = (LinearLayout) root.findViewById(R.id.layout_more);

        this.tipsText = (TextView) root.findViewById(R.id.text_tips);
        this.headerText = (TextView) root.findViewById(R.id.text_header);
        this.footerText = (TextView) root.findViewById(R.id.text_footer);
        this.statusText = (TextView) root.findViewById(R.id.text_status);
        this.lineSpacingText = (TextView) root.findViewById(R.id.txt_customstyle1);
        this.paragraphSpacingText = (TextView) root.findViewById(R.id.txt_customstyle2);
        this.charSpacingText = (TextView) root.findViewById(R.id.txt_customstyle3);
        this.topMarginText = (TextView) root.findViewById(R.id.txt_customstyle4);
        this.bottomMarginText = (TextView) root.findViewById(R.id.txt_customstyle5);
        this.horizontalMarginText = (TextView) root.findViewById(R.id.txt_customstyle6);

        this.lineSpacingSeek = (SeekBar) root.findViewById(R.id.progress1);
        this.paragraphSpacingSeek = (SeekBar) root.findViewById(R.id.progress2);
        this.charSpacingSeek = (SeekBar) root.findViewById(R.id.progress3);
        this.topMarginSeek = (SeekBar) root.findViewById(R.id.progress4);
        this.bottomMarginSeek = (SeekBar) root.findViewById(R.id.progress5);
        this.horizontalMarginSeek = (SeekBar) root.findViewById(R.id.progress6);

        this.headerButton = (ImageButton) root.findViewById(R.id.btn_header);
        this.footerButton = (ImageButton) root.findViewById(R.id.btn_footer);
        this.statusButton = (ImageButton) root.findViewById(R.id.btn_status);
        this.moreButton = (ImageButton) root.findViewById(R.id.btn_more);

        this.normalButton = (Button) root.findViewById(R.id.btn_normal);

        this.leftButton1 = (ImageButton) root.findViewById(R.id.left_button1);
        this.leftButton2 = (ImageButton) root.findViewById(R.id.left_button2);
        this.leftButton3 = (ImageButton) root.findViewById(R.id.left_button3);
        this.leftButton4 = (ImageButton) root.findViewById(R.id.left_button4);
        this.leftButton5 = (ImageButton) root.findViewById(R.id.left_button5);
        this.leftButton6 = (ImageButton) root.findViewById(R.id.left_button6);

        this.rightButton1 = (ImageButton) root.findViewById(R.id.right_button1);
        this.rightButton2 = (ImageButton) root.findViewById(R.id.right_button2);
        this.rightButton3 = (ImageButton) root.findViewById(R.id.right_button3);
        this.rightButton4 = (ImageButton) root.findViewById(R.id.right_button4);
        this.rightButton5 = (ImageButton) root.findViewById(R.id.right_button5);
        this.rightButton6 = (ImageButton) root.findViewById(R.id.right_button6);

        // The more button is hidden and the custom style sliders are shown each time the view is
        // created.
        this.moreButton.setVisibility(View.GONE);
        this.customStyleScroll.setVisibility(View.VISIBLE);

        // Each clickable view gets its own MenuItemClickListener instance.
        this.headerLayout.setOnClickListener(new MenuItemClickListener(this));
        this.footerLayout.setOnClickListener(new MenuItemClickListener(this));
        this.statusLayout.setOnClickListener(new MenuItemClickListener(this));
        this.moreLayout.setOnClickListener(new MenuItemClickListener(this));

        this.headerButton.setOnClickListener(new MenuItemClickListener(this));
        this.footerButton.setOnClickListener(new MenuItemClickListener(this));
        this.statusButton.setOnClickListener(new MenuItemClickListener(this));
        this.moreButton.setOnClickListener(new MenuItemClickListener(this));

        this.normalButton.setOnClickListener(new MenuItemClickListener(this));

        this.leftButton1.setOnClickListener(new MenuItemClickListener(this));
        this.leftButton2.setOnClickListener(new MenuItemClickListener(this));
        this.leftButton3.setOnClickListener(new MenuItemClickListener(this));
        this.leftButton4.setOnClickListener(new MenuItemClickListener(this));
        this.leftButton5.setOnClickListener(new MenuItemClickListener(this));
        this.leftButton6.setOnClickListener(new MenuItemClickListener(this));

        this.rightButton1.setOnClickListener(new MenuItemClickListener(this));
        this.rightButton2.setOnClickListener(new MenuItemClickListener(this));
        this.rightButton3.setOnClickListener(new MenuItemClickListener(this));
        this.rightButton4.setOnClickListener(new MenuItemClickListener(this));
        this.rightButton5.setOnClickListener(new MenuItemClickListener(this));
        this.rightButton6.setOnClickListener(new MenuItemClickListener(this));

        // All six sliders run from 0 to 100, which matches the "/100" in the labels.
        this.lineSpacingSeek.setMax(100);
        this.paragraphSpacingSeek.setMax(100);
        this.charSpacingSeek.setMax(100);
        this.topMarginSeek.setMax(100);
        this.bottomMarginSeek.setMax(100);
        this.horizontalMarginSeek.setMax(100);

        this.lineSpacingSeek.setOnSeekBarChangeListener(new LineSpacingSeekListener(this));
        this.paragraphSpacingSeek.setOnSeekBarChangeListener(new ParagraphSpacingSeekListener(this));
        this.charSpacingSeek.setOnSeekBarChangeListener(new CharSpacingSeekListener(this));
        this.topMarginSeek.setOnSeekBarChangeListener(new TopMarginSeekListener(this));
        this.bottomMarginSeek.setOnSeekBarChangeListener(new BottomMarginSeekListener(this));
        this.horizontalMarginSeek.setOnSeekBarChangeListener(new HorizontalMarginSeekListener(this));

        // Stored state is loaded after the listeners are attached: buttons first, then labels and
        // sliders, then colors.
        updateButtonStates();
        updateSpacingTexts();
        updateTextColors();
        // Set last; any touch that reaches the root closes the menu and pops the back stack.
        root.setOnTouchListener(new DismissTouchListener(this));

        return root;
    }
}
