/*
 * Builds the reader menu panel for choosing a font face and text size, for the web reader (type 0)
 * or note editing (type 1, read from the "type" argument). onCreateView inflates the layout, wires
 * the size buttons and slider, builds the font list and applies day/night colors. Size choices are
 * stored per type: the reader uses FontSizeStore and "Reader_TextZoom", notes use
 * "Note_FontSizeButtonNum" and "Note_TextZoom". Font download replies reach DownloadHandler
 * through the shared handler, and the list adapter is published in FontAdapterHolder until
 * onDestroy clears it.
 */
package cn.velvinor.webreader.menu;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.iyd.FontSizeStore;
import cn.velvinor.service.api.ApiRequest;
import cn.velvinor.webreader.menu.style.ReaderStyleFactory;
import cn.velvinor.webreader.ui.NoteDetailFragment;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 主界面菜单中字体的面板
 */
public class FontMenuFragment extends BaseFragment
{
    /**
     * The built-in list entries by position: index 0 gets an empty path, while 1 and 2 map to
     * fzlth.TTF and fzst_GBK.ttf. Index 1 and 2 must match the names RefreshFontItemRunnable
     * compares, and index 2 must match the name DownloadHandler rewrites to.
     */
    private final static String[] fontNames = { "\u7cfb\u7edf\u9ed8\u8ba4", "\u65b9\u6b63\u5170\u4ead\u9ed1", "\u65b9\u6b63\u65b0\u4e66\u5b8b" };

    /**
     * Set only when the host is a WebReaderActivity and null otherwise; in that case setTextZoom's
     * reader path saves the zoom without refreshing the page.
     */
    WebReaderActivity activity;

    private Button fontSizeButton1;
    private Button fontSizeButton2;
    private Button fontSizeButton3;
    private Button fontSizeButton4;
    private Button fontSizeButton5;
    private Button fontSizeButtonCustom;

    private TextView selectedFontLabel;
    private ListView fontList;

    //笔记控制字体
    int type = 0;

    /**
     * Rebuilt on every initFontList call; the adapter made from it is also reachable through
     * FontAdapterHolder by download callbacks.
     */
    List<FontItem> fontItems = null;
    FontListAdapter fontAdapter = null;

    //字体下载请求
    ApiRequest fontDownloader;
    TextView sizeLabel;
    private LinearLayout downloadLayout;
    private LinearLayout textSizeLayout;

    /**
     * Same value as the only message case DownloadHandler acts on.
     */
    private final int downloadMessageWhat = 999;

    //调整字体大小的滑动条
    SeekBar seekBar;
    private LinearLayout seekBarLayout;

    /**
     * Built together with the fragment and handed to ApiRequest in initFontList, so request
     * replies are delivered to DownloadHandler.
     */
    private Handler handler = new DownloadHandler(FontMenuFragment.this);

    /**
     * Only three preset buttons plus the custom one are shown; buttons 4 and 5 are hidden but
     * still bound and cleared, so a saved number of 3 or 4 selects a hidden button.
     */
    private void initFontSizeButtons(View parent)
    {

        if (parent != null) {

            fontSizeButton1 = (Button) parent.findViewById(R.id.buttonFontSize1);
            fontSizeButton2 = (Button) parent.findViewById(R.id.buttonFontSize2);
            fontSizeButton3 = (Button) parent.findViewById(R.id.buttonFontSize3);
            fontSizeButton4 = (Button) parent.findViewById(R.id.buttonFontSize4);
            fontSizeButton5 = (Button) parent.findViewById(R.id.buttonFontSize5);
            fontSizeButtonCustom = (Button) parent.findViewById(R.id.buttonFontSizeCustom);
            fontSizeButtonCustom.setVisibility(View.VISIBLE);
            fontSizeButton4.setVisibility(View.GONE);
            fontSizeButton5.setVisibility(View.GONE);
            bindFontSizeButtonListeners();
            // Must come after the findViewById calls above, because selection touches all six
            // buttons.
            selectCurrentFontSizeButton();
        }
    }

    /**
     * 初始化字体列表
     */
    private void initFontList(View parent)
    {
        // Needs the inflated panel view; the layout must contain these ids or the setVisibility
        // and setAdapter calls below fail.
        fontList = (ListView) parent.findViewById(R.id.list_font);
        selectedFontLabel = (TextView) parent.findViewById(R.id.txt_sel);
        downloadLayout = (LinearLayout) parent.findViewById(R.id.layout_download);
        downloadLayout.setVisibility(View.VISIBLE);

        // Clearing the old list before replacing it also empties any adapter that still holds it.
        if (null != fontItems) {
            fontItems.clear();
            fontItems = null;
        }

        // A new request object each time the list is built, tied to this fragment's handler so
        // replies land in DownloadHandler.
        fontDownloader = new ApiRequest(getHostActivity(), handler);

        fontItems = new ArrayList<FontItem>();

        //系统默认字体
        FontItem fontItem = new FontItem(FontMenuFragment.this);
        fontItem.name = fontNames[0];
        //设置系统默认字体时，保存的文件路径为空
        fontItem.filePath = "";
        fontItems.add(fontItem);

        fontItem = new FontItem(FontMenuFragment.this);
        fontItem.name = fontNames[1];
        //判断该文件是否存在
        File findFzlth = new File(AppConfig.fontDir + "fzlth.TTF");
        // A local path is used once the font file exists; otherwise the remote URL is stored, so
        // filePath holds either a path or a URL.
        if (findFzlth.exists()) {
            fontItem.filePath = AppConfig.fontDir + "fzlth.TTF";
        } else {
            fontItem.filePath = "http://s.velvinor.cn/mobile/reader/bs/getFont?fontid=3";
        }

        fontItems.add(fontItem);

        fontItem = new FontItem(FontMenuFragment.this);
        fontItem.name = fontNames[2];
        // Same check for the second downloadable font; the file name must match the one
        // RefreshFontItemRunnable writes after a download.
        File findFzst = new File(AppConfig.fontDir + "fzst_GBK.ttf");
        if (findFzst.exists()) {
            fontItem.filePath = AppConfig.fontDir + "fzst_GBK.ttf";
        } else {
            fontItem.filePath = "http://s.velvinor.cn/mobile/reader/bs/getFont?fontid=2";
        }

        fontItems.add(fontItem);

        // listFiles returns null when the folder is missing or unreadable, and then only the three
        // built-in entries are listed.
        File fontFolder = new File(AppConfig.customFontDir);
        File[] fontFiles = fontFolder.listFiles();
        if (fontFiles != null) {
            for (int i = 0; i < fontFiles.length; i++) {
                // The extension check is case-insensitive, so "Kai.TTF" is listed under its file
                // name; directories are skipped.
                if (fontFiles[i].isFile() && fontFiles[i].getPath().toLowerCase().endsWith(".ttf")) {
                    fontItem = new FontItem(FontMenuFragment.this);
                    fontItem.name = fontFiles[i].getName();
                    fontItem.filePath = fontFiles[i].getPath();
                    fontItems.add(fontItem);
                }
            }
        }

        fontAdapter = new FontListAdapter(FontMenuFragment.this, fontItems);
        // Published before the list uses it so download callbacks can refresh it; onDestroy sets
        // the holder back to null.
        FontAdapterHolder.setAdapter(fontAdapter);
        fontList.setAdapter(fontAdapter);
        fontList.setOnItemClickListener(new FontItemClickListener(FontMenuFragment.this));
    }

    /**
     * 保存选定的字体按钮编号
     */
    final void saveFontSizeButton(int number)
    {
        // Type 0 saves through FontSizeStore; any other type saves a sysService int.
        if (this.type == 0) { // WebReader
            FontSizeStore.saveFontSizeButton(number);
        } else {
            //笔记
            ReadingJoyApp.sysService.putInt("Note_FontSizeButtonNum", number);
        }
    }

    /**
     * 选中一个字体大小的按钮
     */
    final void selectFontSizeButton(int number)
    {
        fontSizeButton1.setSelected(false);
        fontSizeButton2.setSelected(false);
        fontSizeButton3.setSelected(false);
        fontSizeButton4.setSelected(false);
        fontSizeButton5.setSelected(false);
        fontSizeButtonCustom.setSelected(false);

        // All six buttons are cleared first, so a number outside 0..5 leaves none selected.
        switch (number) {
            case 0:
                fontSizeButton1.setSelected(true);
                break;
            case 1:
                fontSizeButton2.setSelected(true);
                break;
            case 2:
                fontSizeButton3.setSelected(true);
                break;
            case 3:
                fontSizeButton4.setSelected(true);
                break;
            case 4:
                fontSizeButton5.setSelected(true);
                break;
            case 5:
                fontSizeButtonCustom.setSelected(true);
                break;
        }
    }

    /**
     * 读取选定的字体按钮编号，笔记默认为1
     */
    private int getFontSizeButton()
    {
        // The note default of 1 selects the second preset button.
        if (type == 0) { //WebReader
            return FontSizeStore.getFontSizeButton();
        } else {
            //笔记
            return ReadingJoyApp.sysService.getInt("Note_FontSizeButtonNum", 1);
        }
    }

    /**
     * 手动更新控件的字体颜色
     */
    private void applyTextColor()
    {
        // Mode 1 gets slate text; any other mode value gets white.
        int mode = WebReaderActivity.getDayNightMode();
        if (mode == 1) {
            sizeLabel.setTextColor(ReaderMenuFragment.COLOR_SLATE);
            selectedFontLabel.setTextColor(ReaderMenuFragment.COLOR_SLATE);
            fontSizeButton1.setTextColor(ReaderMenuFragment.COLOR_SLATE);
            fontSizeButton2.setTextColor(ReaderMenuFragment.COLOR_SLATE);
            fontSizeButton3.setTextColor(ReaderMenuFragment.COLOR_SLATE);
            fontSizeButton4.setTextColor(ReaderMenuFragment.COLOR_SLATE);
            fontSizeButton5.setTextColor(ReaderMenuFragment.COLOR_SLATE);
            fontSizeButtonCustom.setTextColor(ReaderMenuFragment.COLOR_SLATE);
        } else {
            sizeLabel.setTextColor(ReaderMenuFragment.COLOR_WHITE);
            selectedFontLabel.setTextColor(ReaderMenuFragment.COLOR_WHITE);
            fontSizeButton1.setTextColor(ReaderMenuFragment.COLOR_WHITE);
            fontSizeButton2.setTextColor(ReaderMenuFragment.COLOR_WHITE);
            fontSizeButton3.setTextColor(ReaderMenuFragment.COLOR_WHITE);
            fontSizeButton4.setTextColor(ReaderMenuFragment.COLOR_WHITE);
            fontSizeButton5.setTextColor(ReaderMenuFragment.COLOR_WHITE);
            fontSizeButtonCustom.setTextColor(ReaderMenuFragment.COLOR_WHITE);
        }
    }

    /**
     * 保存字体文件的路径
     */
    public static void saveFontUrl(String filePath)
    {
        // Read back by getFontUrl under the same "Reader_FontUrl" key.
        ReadingJoyApp.sysService.putString("Reader_FontUrl", filePath);
    }

    /**
     * 获得默认字体url路径
     */
    public static String getDefaultFontUrl()
    {
        // Returns the same empty path that the system-default list entry stores.
        return "";
    }

    /**
     * 获得WebView的字体大小
     */
    final float getTextZoom()
    {
        // The reader default comes from the normal style's textSize and the note default is 14.5.
        // The reader value was saved already converted by zoomFromProgress, while the note value
        // was saved exactly as passed.
        return this.type == 0 ? ReadingJoyApp.sysService.getFloat("Reader_TextZoom", ReaderStyleFactory.getNormalStyle(activity).textSize) : ReadingJoyApp.sysService.getFloat("Note_TextZoom", 14.5f);
    }

    /**
     * 通过已知记录的上一次的字体大小按钮的位置，设置当前软件主界面字体的大小
     */
    private void selectCurrentFontSizeButton()
    {
        int number = getFontSizeButton();
        selectFontSizeButton(number);
    }

    /**
     * 为字体大小的按钮绑定监听器
     */
    private void bindFontSizeButtonListeners()
    {
        fontSizeButton1.setOnClickListener(new FontSizeClickListener(FontMenuFragment.this));
        fontSizeButton2.setOnClickListener(new FontSizeClickListener(FontMenuFragment.this));
        fontSizeButton3.setOnClickListener(new FontSizeClickListener(FontMenuFragment.this));
        fontSizeButton4.setOnClickListener(new FontSizeClickListener(FontMenuFragment.this));
        fontSizeButton5.setOnClickListener(new FontSizeClickListener(FontMenuFragment.this));
        fontSizeButtonCustom.setOnClickListener(new FontSizeClickListener(FontMenuFragment.this));
    }

    /**
     * 通过切换自定义按钮的状态，显示出SeekBar滚动条,并调整显示内容
     */
    final void toggleFontSizeSeekBar()
    {
        // Showing the bar hides the three preset buttons and sets progress from the saved zoom,
        // e.g. zoom 14.5 gives progress 19.
        if (seekBarLayout.getVisibility() == View.GONE) {
            seekBarLayout.setVisibility(View.VISIBLE);
            fontSizeButton1.setVisibility(View.GONE);
            fontSizeButton2.setVisibility(View.GONE);
            fontSizeButton3.setVisibility(View.GONE);
            sizeLabel.setText("\u5b57\u4f53\u5927\u5c0f  " + seekBar.getProgress() + "/100");
            int progress = progressFromZoom(getTextZoom());
            seekBar.setProgress(progress);
        } else {
            seekBarLayout.setVisibility(View.GONE);
            fontSizeButton1.setVisibility(View.VISIBLE);
            fontSizeButton2.setVisibility(View.VISIBLE);
            fontSizeButton3.setVisibility(View.VISIBLE);
            sizeLabel.setText("\u5b57\u4f53\u5927\u5c0f");
        }
    }

    /**
     * 得到当前选择的字体路径
     */
    public static String getFontUrl()
    {
        return ReadingJoyApp.sysService.getString("Reader_FontUrl", getDefaultFontUrl());
    }

    /**
     * 设置WebReader的缩放，实现文字大小调整
     */
    final void setTextZoom(float zoom)
    {
        // For the reader, the argument is slider progress converted here, e.g. 20 becomes 15.0;
        // for notes it is stored and applied unconverted.
        if (this.type == 0) {

            zoom = zoomFromProgress(zoom);
            ReadingJoyApp.sysService.putFloat("Reader_TextZoom", zoom);

            if (activity != null) {
                activity.onFontSizeChanged(zoom);
                activity.readerView.refreshPage();
            }
        } else {

            ReadingJoyApp.sysService.putFloat("Note_TextZoom", zoom);
            // Tries the "fragment_note" fragment first, then "fragment_member_note"; when neither
            // is found, the value is only saved.
            NoteDetailFragment noteFragment = (NoteDetailFragment) activity.getFragment("fragment_note");

            if (noteFragment != null) {
                noteFragment.setTextSize(zoom);

            } else {
                cn.velvinor.ui.member.note.NoteDetailFragment memberNoteFragment = (cn.velvinor.ui.member.note.NoteDetailFragment) activity.getFragment("fragment_member_note");
                if (memberNoteFragment != null) {

                    memberNoteFragment.setNoteTextSize(zoom);
                }
            }
        }
    }

    /**
     * 将滑动条的progress数值计算成实际需要调整到的字体的大小,最小值为5
     */
    public static float zoomFromProgress(float progress)
    {
        // Linear map: progress 0 gives 5.0, 19 gives 14.5 and 100 gives 55.0.
        return (float) (progress * 0.5 + 5.0);
    }

    /**
     * 从当前的zoom大小计算对应的progress值。
     */
    final int progressFromZoom(float zoom)
    {
        // Inverse of zoomFromProgress, truncated toward zero: zoom 14.7 gives 19.4, stored as 19.
        return (int) (2 * (zoom - 5.0f));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getHostActivity() instanceof WebReaderActivity)
            activity = (WebReaderActivity) getHostActivity();

        Bundle bundle = getArguments();
        if (null != bundle) {
            // A missing "type" key makes getInt return 0, the reader mode.
            type = bundle.getInt("type");
        }
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.webreader_menu_font, container, false);

        // Assigned before applyTextColor, which colors it together with the views that the two
        // init calls look up.
        sizeLabel = (TextView) view.findViewById(R.id.txt_size);

        initFontSizeButtons(view);
        initFontList(view);
        applyTextColor();

        //当type为1时，为笔记编辑的使用方法，不显示下载布局
        if (type == 1) {

            // initFontList made this layout visible, so hiding it must come after that call.
            downloadLayout.setVisibility(View.GONE);
        }

        //为textSizeLayout布局设置触摸监听器
        textSizeLayout = (LinearLayout) view.findViewById(R.id.textsize_layout);
        textSizeLayout.setOnTouchListener(new BlockTouchListener(FontMenuFragment.this));

        seekBarLayout = (LinearLayout) view.findViewById(R.id.seekBarLinear);

        seekBar = (SeekBar) view.findViewById(R.id.seekForFontSize);
        // Max 100 matches the range zoomFromProgress maps, giving zooms from 5.0 to 55.0.
        seekBar.setMax(100);

        seekBar.setOnSeekBarChangeListener(new FontSizeSeekListener(FontMenuFragment.this));

        view.setOnTouchListener(new FontPanelTouchListener(FontMenuFragment.this));

        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // With the holder cleared, RefreshFontItemRunnable finds no adapter and leaves this
        // fragment's list untouched.
        FontAdapterHolder.setAdapter(null);
    }
}
