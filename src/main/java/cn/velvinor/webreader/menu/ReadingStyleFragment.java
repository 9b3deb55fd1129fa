/*
 * Shows the reader's style panel: six sliders for line, paragraph and character spacing and for
 * top, bottom and side margins, plus header, footer and status toggles. Each setting is stored in
 * ReadingJoyApp.sysService under a fixed key. Missing numeric values fall back to the normal style
 * from ReaderStyleFactory. Slider listeners call the package-private apply methods, which push a
 * value into the reader view, save it and then re-apply the view's config. On creation the view is
 * inflated, every widget is bound and wired, and then the toggles, bars and text colours are
 * loaded from the stored values.
 */
package cn.velvinor.webreader.menu;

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
import cn.velvinor.webreader.menu.style.ReaderStyleFactory;
import cn.velvinor.webreader.reader.ReaderConfig;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

public class ReadingStyleFragment extends BaseFragment {
    ScrollView customScroll;
    ImageButton footerToggle;
    ImageButton headerToggle;
    LinearLayout layoutStyle;
    ImageButton moreButton;
    /**
     * Sliders 1 to 6 hold, in order, line, paragraph and character spacing, then the top, bottom
     * and side margins. Each has a max of 100.
     */
    SeekBar progressBar1;
    SeekBar progressBar2;
    SeekBar progressBar3;
    SeekBar progressBar4;
    SeekBar progressBar5;
    SeekBar progressBar6;
    ImageButton statusToggle;
    WebReaderActivity activity;
    /**
     * Labels paired one-to-one with the sliders. The slider listeners rewrite them directly, which
     * is why these fields are package-private.
     */
    TextView customStyle1Label;
    TextView customStyle2Label;
    TextView customStyle3Label;
    TextView customStyle4Label;
    TextView customStyle5Label;
    TextView customStyle6Label;
    private TextView tipsText;
    private
    FrameLayout headerLayout;
    private FrameLayout footerLayout;
    private FrameLayout statusLayout;
    private TextView headerText;
    private TextView footerText;
    private TextView statusText;
    private LinearLayout moreLayout;
    private Button normalButton;
    /**
     * Twelve side buttons. Each one gets its own ReaderLayoutClickListener in onCreateView.
     */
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
     * Each stored-value getter reads its key and falls back to the matching normal-style field.
     * The getter and setter for a slider must use the same key string, "CustomStyleFore_Progress"
     * included, or saved values stop loading.
     */
    public static int getCustomStyleFiveProgress(WebReaderActivity readerActivity) {
        return ReadingJoyApp.sysService.getInt("CustomStyleFive_Progress", ReaderStyleFactory.getNormalStyle(readerActivity).bottomMargin);
    }

    public static int getCustomStyleFourProgress(WebReaderActivity readerActivity) {
        return ReadingJoyApp.sysService.getInt("CustomStyleFore_Progress", ReaderStyleFactory.getNormalStyle(readerActivity).topMargin);
    }

    public static int getCustomStyleOneProgress(WebReaderActivity readerActivity) {
        return ReadingJoyApp.sysService.getInt("CustomStyleOne_Progress", ReaderStyleFactory.getNormalStyle(readerActivity).lineSpacing);
    }

    public static int getCustomStyleSixProgress(WebReaderActivity readerActivity) {
        return ReadingJoyApp.sysService.getInt("CustomStyleSix_Progress", ReaderStyleFactory.getNormalStyle(readerActivity).sideMargin);
    }

    public static int getCustomStyleThreeProgress(WebReaderActivity readerActivity) {
        return ReadingJoyApp.sysService.getInt("CustomStyleThree_Progress", ReaderStyleFactory.getNormalStyle(readerActivity).charSpacing);
    }

    public static int getCustomStyleTwoProgress(WebReaderActivity readerActivity) {
        return ReadingJoyApp.sysService.getInt("CustomStyleTwo_Progress", ReaderStyleFactory.getNormalStyle(readerActivity).paragraphSpacing);
    }

    /**
     * When nothing has been stored yet, header and footer default to shown and the status bar
     * defaults to hidden.
     */
    public static boolean isFooterShown() {
        return ReadingJoyApp.sysService.getBoolean("LayoutStyleFooter", true);
    }

    public static boolean isHeaderShown() {
        return ReadingJoyApp.sysService.getBoolean("LayoutStyleHeader", true);
    }

    public static boolean isStatusShown() {
        return ReadingJoyApp.sysService.getBoolean("LayoutStyleStatus", false);
    }

    /**
     * The setters only write the store. Nothing reaches the reader view until an apply method or
     * refreshReader runs.
     */
    public static void setCustomStyleFiveProgress(int progress) {
        ReadingJoyApp.sysService.putInt("CustomStyleFive_Progress", progress);
    }

    public static void setCustomStyleFourProgress(int progress) {
        ReadingJoyApp.sysService.putInt("CustomStyleFore_Progress", progress);
    }

    public static void setCustomStyleOneProgress(int progress) {
        ReadingJoyApp.sysService.putInt("CustomStyleOne_Progress", progress);
    }

    public static void setCustomStyleSixProgress(int progress) {
        ReadingJoyApp.sysService.putInt("CustomStyleSix_Progress", progress);
    }

    public static void setCustomStyleThreeProgress(int progress) {
        ReadingJoyApp.sysService.putInt("CustomStyleThree_Progress", progress);
    }

    public static void setCustomStyleTwoProgress(int progress) {
        ReadingJoyApp.sysService.putInt("CustomStyleTwo_Progress", progress);
    }

    public static void setFooterShown(boolean shown) {
        ReadingJoyApp.sysService.putBoolean("LayoutStyleFooter", shown);
    }

    public static void setHeaderShown(boolean shown) {
        ReadingJoyApp.sysService.putBoolean("LayoutStyleHeader", shown);
    }

    public static void setStatusShown(boolean shown) {
        ReadingJoyApp.sysService.putBoolean("LayoutStyleStatus", shown);
    }

    /**
     * Overwrites all stored style values with the given style and resets the toggles to header on,
     * footer on, status off. The reader view is not touched, so callers must refresh it and the
     * panel themselves.
     */
    public static void applyStyle(ReaderStyleFactory style) {
        setHeaderShown(true);
        setFooterShown(true);
        setStatusShown(false);
        setCustomStyleOneProgress(style.lineSpacing);
        setCustomStyleTwoProgress(style.paragraphSpacing);
        setCustomStyleThreeProgress(style.charSpacing);
        setCustomStyleFourProgress(style.topMargin);
        setCustomStyleFiveProgress(style.bottomMargin);
        setCustomStyleSixProgress(style.sideMargin);
    }

    /**
     * Every apply method follows the same order: set the value on readerView, save it, then
     * refreshReader. refreshReader reads the config back from the view, so the view must be
     * updated first.
     */
    final void applyLineSpacing(int progress) {
        this.activity.readerView.setLineSpacing(progress);
        setCustomStyleOneProgress(progress);
        refreshReader();
    }

    final void applyParagraphSpacing(int progress) {
        this.activity.readerView.setParagraphSpacing(progress);
        setCustomStyleTwoProgress(progress);
        refreshReader();
    }

    final void applyCharSpacing(int progress) {
        this.activity.readerView.setCharSpacing(progress);
        setCustomStyleThreeProgress(progress);
        refreshReader();
    }

    /**
     * A top margin below the normal style's top margin switches the header off, and anything else
     * switches it on. If that normal margin were 20, progress 15 would hide the header and
     * progress 20 would show it. The toggle and the stored flag change together.
     */
    final void applyTopMargin(int progress) {
        if (progress < ReaderStyleFactory.getNormalStyle(this.activity).topMargin) {
            this.headerToggle.setSelected(false);
            setHeaderShown(false);
        } else {
            this.headerToggle.setSelected(true);
            setHeaderShown(true);
        }
        this.activity.readerView.setTopMargin(progress);
        setCustomStyleFourProgress(progress);
        refreshReader();
    }

    /**
     * Same rule as the top margin, but for the footer, compared against the normal style's bottom
     * margin.
     */
    final void applyBottomMargin(int progress) {
        if (progress < ReaderStyleFactory.getNormalStyle(this.activity).bottomMargin) {
            this.footerToggle.setSelected(false);
            setFooterShown(false);
        } else {
            this.footerToggle.setSelected(true);
            setFooterShown(true);
        }
        this.activity.readerView.setBottomMargin(progress);
        setCustomStyleFiveProgress(progress);
        refreshReader();
    }

    final void applySideMargin(int progress) {
        this.activity.readerView.setSideMargin(progress);
        setCustomStyleSixProgress(progress);
        refreshReader();
    }

    /**
     * Day-night mode 1 gives slate text, and the normal button takes the gray1 colour resource.
     * Any other mode gives white for every listed view.
     */
    @SuppressLint("ResourceAsColor")
    private void updateTextColors() {
        if(WebReaderActivity.getDayNightMode() == 1){
            this.tipsText.setTextColor(ReaderMenuFragment.COLOR_SLATE);
            this.headerText.setTextColor(ReaderMenuFragment.COLOR_SLATE);
            this.footerText.setTextColor(ReaderMenuFragment.COLOR_SLATE);
            this.statusText.setTextColor(ReaderMenuFragment.COLOR_SLATE);
            this.customStyle1Label.setTextColor(ReaderMenuFragment.COLOR_SLATE);
            this.customStyle2Label.setTextColor(ReaderMenuFragment.COLOR_SLATE);
            this.customStyle3Label.setTextColor(ReaderMenuFragment.COLOR_SLATE);
            this.customStyle4Label.setTextColor(ReaderMenuFragment.COLOR_SLATE);
            this.customStyle5Label.setTextColor(ReaderMenuFragment.COLOR_SLATE);
            this.customStyle6Label.setTextColor(ReaderMenuFragment.COLOR_SLATE);
            this.normalButton.setTextColor(getResources().getColor(R.color.gray1));
        } else{
            this.tipsText.setTextColor(ReaderMenuFragment.COLOR_WHITE);
            this.headerText.setTextColor(ReaderMenuFragment.COLOR_WHITE);
            this.footerText.setTextColor(ReaderMenuFragment.COLOR_WHITE);
            this.statusText.setTextColor(ReaderMenuFragment.COLOR_WHITE);
            this.customStyle1Label.setTextColor(ReaderMenuFragment.COLOR_WHITE);
            this.customStyle2Label.setTextColor(ReaderMenuFragment.COLOR_WHITE);
            this.customStyle3Label.setTextColor(ReaderMenuFragment.COLOR_WHITE);
            this.customStyle4Label.setTextColor(ReaderMenuFragment.COLOR_WHITE);
            this.customStyle5Label.setTextColor(ReaderMenuFragment.COLOR_WHITE);
            this.customStyle6Label.setTextColor(ReaderMenuFragment.COLOR_WHITE);
            this.normalButton.setTextColor(ReaderMenuFragment.COLOR_WHITE);
        }
    }


    /**
     * Reflects the three stored flags in the toggles' selected state. It does not read or change
     * the reader view.
     */
    final void updateToggleStates() {
        if (isHeaderShown())
            headerToggle.setSelected(true);
        else
            headerToggle.setSelected(false);
        if (isFooterShown())
            footerToggle.setSelected(true);
        else
            footerToggle.setSelected(false);
        if (isStatusShown())
            statusToggle.setSelected(true);
        else
            statusToggle.setSelected(false);
    }

    /**
     * Loads each stored value into its label and slider. The listeners are already attached when
     * onCreateView calls this, so any change fires onProgressChanged, which only rewrites the same
     * label. No apply method runs, because tracking never stops here. Stored values above 100
     * still show in the label, although SeekBar caps the bar at its max.
     */
    final void updateSeekBars() {
        int spacing = getCustomStyleOneProgress(this.activity);
        this.customStyle1Label.setText("行间距  " + spacing + "/" + 100);
        this.progressBar1.setProgress(spacing);
        spacing = getCustomStyleTwoProgress(this.activity);
        this.customStyle2Label.setText("段间距  " + spacing + "/" + 100);
        this.progressBar2.setProgress(spacing);
        spacing = getCustomStyleThreeProgress(this.activity);
        this.customStyle3Label.setText("字间距  " + spacing + "/" + 100);
        this.progressBar3.setProgress(spacing);

        int margin = getCustomStyleFourProgress(this.activity);
        this.customStyle4Label.setText("上边距  " + margin + "/" + 100);
        this.progressBar4.setProgress(margin);

        margin = getCustomStyleFiveProgress(this.activity);
        this.customStyle5Label.setText("下边距  " + margin + "/" + 100);
        this.progressBar5.setProgress(margin);

        margin = getCustomStyleSixProgress(this.activity);
        this.customStyle6Label.setText("左右边距  " + margin + "/" + 100);
        this.progressBar6.setProgress(margin);
    }

    /**
     * Re-applies the view's own current config and then redraws the page, so the layout picks up
     * the values just set.
     */
    private void refreshReader() {
        ReaderConfig readerConfig = this.activity.readerView.getCurrentConfig();
        this.activity.readerView.applyConfig(readerConfig);
        this.activity.readerView.refreshPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns a null view when the host is not a WebReaderActivity, leaving every widget field
     * unset.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        if ((getHostActivity() instanceof WebReaderActivity)) {
            this.activity = ((WebReaderActivity) this.getHostActivity());
            //加载 layout
            view = this.getHostActivity().getLayoutInflater().inflate(R.layout.webreader_menu_layout, null);
            //自定义样式滚动区
            customScroll = ((ScrollView) view.findViewById(R.id.custom_style));
            //自定义样式
            layoutStyle = ((LinearLayout) view.findViewById(R.id.layout_style));
            //空点击监听,拦截点击
            layoutStyle.setOnClickListener(new EmptyClickListener(this));
            //设置自定义样式的高度
            ViewGroup.LayoutParams layoutParams = this.layoutStyle.getLayoutParams();
            // The style area is sized to two thirds of the display height. A 1920-pixel display
            // gives 1280.
            layoutParams.height = (2 * this.getHostActivity().getWindowManager().getDefaultDisplay().getHeight() / 3);
            layoutStyle.setLayoutParams(layoutParams);
            //页眉布局
            headerLayout = ((FrameLayout) view.findViewById(R.id.layout_header));
            //页脚布局
            footerLayout = ((FrameLayout) view.findViewById(R.id.layout_footer));
            //状态栏布局
            statusLayout = ((FrameLayout) view.findViewById(R.id.layout_status));
            //更多布局
            moreLayout = ((LinearLayout) view.findViewById(R.id.layout_more));
            //tipstext
            tipsText = ((TextView) view.findViewById(R.id.text_tips));

            //页眉text
            headerText = ((TextView) view.findViewById(R.id.text_header));
            //页脚text
            footerText = ((TextView) view.findViewById(R.id.text_footer));
            //状态栏text
            statusText = ((TextView) view.findViewById(R.id.text_status));

            customStyle1Label = ((TextView) view.findViewById(R.id.txt_customstyle1));
            customStyle2Label = ((TextView) view.findViewById(R.id.txt_customstyle2));
            customStyle3Label = ((TextView) view.findViewById(R.id.txt_customstyle3));
            customStyle4Label = ((TextView) view.findViewById(R.id.txt_customstyle4));
            customStyle5Label = ((TextView) view.findViewById(R.id.txt_customstyle5));
            customStyle6Label = ((TextView) view.findViewById(R.id.txt_customstyle6));

            progressBar1 = ((SeekBar) view.findViewById(R.id.progress1));
            progressBar2 = ((SeekBar) view.findViewById(R.id.progress2));
            progressBar3 = ((SeekBar) view.findViewById(R.id.progress3));
            progressBar4 = ((SeekBar) view.findViewById(R.id.progress4));
            progressBar5 = ((SeekBar) view.findViewById(R.id.progress5));
            progressBar6 = ((SeekBar) view.findViewById(R.id.progress6));

            headerToggle = ((ImageButton) view.findViewById(R.id.btn_header));
            footerToggle = ((ImageButton) view.findViewById(R.id.btn_footer));
            statusToggle = ((ImageButton) view.findViewById(R.id.btn_status));
            moreButton = ((ImageButton) view.findViewById(R.id.btn_more));
            normalButton = ((Button) view.findViewById(R.id.btn_normal));
            leftButton1 = ((ImageButton) view.findViewById(R.id.left_button1));
            leftButton2 = ((ImageButton) view.findViewById(R.id.left_button2));
            leftButton3 = ((ImageButton) view.findViewById(R.id.left_button3));
            leftButton4 = ((ImageButton) view.findViewById(R.id.left_button4));
            leftButton5 = ((ImageButton) view.findViewById(R.id.left_button5));
            leftButton6 = ((ImageButton) view.findViewById(R.id.left_button6));
            rightButton1 = ((ImageButton) view.findViewById(R.id.right_button1));
            rightButton2 = ((ImageButton) view.findViewById(R.id.right_button2));
            rightButton3 = ((ImageButton) view.findViewById(R.id.right_button3));
            rightButton4 = ((ImageButton) view.findViewById(R.id.right_button4));
            rightButton5 = ((ImageButton) view.findViewById(R.id.right_button5));
            rightButton6 = ((ImageButton) view.findViewById(R.id.right_button6));
            //隐藏更多按钮
            this.moreButton.setVisibility(View.GONE);
            //显示滑动条区域
            this.customScroll.setVisibility(View.VISIBLE);
            //布局点击事件
            this.headerLayout.setOnClickListener(new ReaderLayoutClickListener(this));
            this.footerLayout.setOnClickListener(new ReaderLayoutClickListener(this));
            this.statusLayout.setOnClickListener(new ReaderLayoutClickListener(this));
            this.moreLayout.setOnClickListener(new ReaderLayoutClickListener(this));
            //自定义image button 点击事件
            this.headerToggle.setOnClickListener(new ReaderLayoutClickListener(this));
            this.footerToggle.setOnClickListener(new ReaderLayoutClickListener(this));
            this.statusToggle.setOnClickListener(new ReaderLayoutClickListener(this));
            this.moreButton.setOnClickListener(new ReaderLayoutClickListener(this));
            //自定义button 点击事件
            this.normalButton.setOnClickListener(new ReaderLayoutClickListener(this));
//六个button对
            this.leftButton1.setOnClickListener(new ReaderLayoutClickListener(this));
            this.leftButton2.setOnClickListener(new ReaderLayoutClickListener(this));
            this.leftButton3.setOnClickListener(new ReaderLayoutClickListener(this));
            this.leftButton4.setOnClickListener(new ReaderLayoutClickListener(this));
            this.leftButton5.setOnClickListener(new ReaderLayoutClickListener(this));
            this.leftButton6.setOnClickListener(new ReaderLayoutClickListener(this));
            this.rightButton1.setOnClickListener(new ReaderLayoutClickListener(this));
            this.rightButton2.setOnClickListener(new ReaderLayoutClickListener(this));
            this.rightButton3.setOnClickListener(new ReaderLayoutClickListener(this));
            this.rightButton4.setOnClickListener(new ReaderLayoutClickListener(this));
            this.rightButton5.setOnClickListener(new ReaderLayoutClickListener(this));
            this.rightButton6.setOnClickListener(new ReaderLayoutClickListener(this));
            // Max 100 on every bar matches the "/100" that the labels print.
            this.progressBar1.setMax(100);
            this.progressBar2.setMax(100);
            this.progressBar3.setMax(100);
            this.progressBar4.setMax(100);
            this.progressBar5.setMax(100);
            this.progressBar6.setMax(100);
            this.progressBar1.setOnSeekBarChangeListener(new LineSpacingSeekListener(this));
            this.progressBar2.setOnSeekBarChangeListener(new ParagraphSpacingSeekListener(this));
            this.progressBar3.setOnSeekBarChangeListener(new CharSpacingSeekListener(this));
            this.progressBar4.setOnSeekBarChangeListener(new TopMarginSeekListener(this));
            this.progressBar5.setOnSeekBarChangeListener(new BottomMarginSeekListener(this));
            this.progressBar6.setOnSeekBarChangeListener(new SideMarginSeekListener(this));
            // These must run after every findViewById above, because they dereference the toggles,
            // bars, labels and normal button.
            updateToggleStates();
            updateSeekBars();
            updateTextColors();
            // Touches on the root that no child consumes close the panel. The style area's empty
            // click listener keeps touches inside it from getting here.
            view.setOnTouchListener(new DismissTouchListener(this));
        }
        return view;
    }
}
