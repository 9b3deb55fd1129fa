/*
 * Builds and drives the reader's font menu. onCreateView inflates the layout, then restoreState
 * reads the current text size and calls applyTheme, which calls initViews to find the widgets,
 * build the font list and attach listeners. A preset button goes through applyFontSize, which
 * marks the button, stores its index in FontSizeStore, loads the saved size, applies the matching
 * preset on the static sharedSettings and asks the BookView to redraw. applyTextSize replays the
 * stored preset, or stores the given size when index 5 (the custom button) is selected. The font
 * list starts with three built-in fonts and ends with any .ttf files in the custom font directory.
 */
package cn.velvinor.iyd.menu;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.iyd.FontSizeStore;
import cn.velvinor.service.api.ApiRequest;
import cn.velvinor.ui.XSeekBar;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.iyd.readeriyd.BookView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FontMenuFragment extends BaseFragment {

	// ------------------- view -----------------------
	private TextView pageTurningText;

	Button fontSize1Button;

	Button fontSize2Button;

	Button fontSize3Button;

	Button fontSize4Button;

	XSeekBar fontSizeSeekBar;

	private TextView textTypefaceLabel;

	private LinearLayout fontSettingLayout;

	TextView seekBarValue;

	LinearLayout seekBarLayout;

	private View rootView;

	// -------------------------------------------------

	ReaderActivity readerActivity;

	BookView bookView;

	boolean dirty = false;

	/**
	 * Size read at restore time or loaded for a preset; restoreState and loadFontSize set it
	 * together with currentFontSize.
	 */
	int savedFontSize;

	/**
	 * Size the seek bar is set to in applyTheme.
	 */
	int currentFontSize;

	/**
	 * Rebuilt by initViews each time it runs; the adapter and the item click listener share this
	 * list.
	 */
	List<FontItem> fontItems = null;

	private ListView fontListView;

	FontListAdapter fontAdapter = null;

	/**
	 * Order fixes the first three rows of the font list: system default, then the two downloadable
	 * fonts.
	 */
	private static final String fontNames[] = { "系统默认", "方正兰亭黑", "方正新书宋" };

	/**
	 * Static, so all instances share one settings object; initViews replaces it, and applyTextSize
	 * creates it if it is still null.
	 */
	private static cn.velvinor.iyd.FontSizeSettings sharedSettings;

	cn.velvinor.service.api.ApiRequest fontDownloader;

	/**
	 * Matches the message code FontDownloadHandler acts on.
	 */
	private final int MSG_DOWNLOAD_FONT = 999;

	/**
	 * Built at field initialisation around this fragment, and handed to ApiRequest in initViews.
	 */
	private Handler handler = new FontDownloadHandler(this);

	// -------------------------------------------------
	private cn.velvinor.iyd.FontSizeSettings settingsHelper;

	private Button customFontSizeButton;

	/**
	 * 设置滚动条拖动图标
	 * 
	 * @param seekBar
	 *            XSeekBar
	 * @param drawable
	 *            Drawable
	 */
	private void applyThumb(XSeekBar seekBar, Drawable drawable) {
		// The new thumb is only applied on Ice Cream Sandwich and later; on older versions the
		// seek bar keeps its thumb.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Rect oldRect = XSeekBar.thumb.getBounds();
			// A negative top is raised to 0 before centring. For example, top -4 and bottom 30
			// become 0 and 30, and a 20 px tall thumb gets top (0+30-20)/2 = 5.
			if (oldRect.top < 0) {
				oldRect.top = 0;
			}
			int intrinsicWidth = drawable.getIntrinsicWidth();
			int intrinsicHeight = drawable.getIntrinsicHeight();
			// Centres the new drawable on the bounds of the static XSeekBar.thumb. For example,
			// left 10, right 50 and width 20 give left (10+50-20)/2 = 20, so the thumb spans 20 to
			// 40.
			int left = (oldRect.left + oldRect.right - intrinsicWidth) / 2;
			int top = (oldRect.top + oldRect.bottom - intrinsicHeight) / 2;
			Rect rect = new Rect(left, top, left + intrinsicWidth, top + intrinsicHeight);
			drawable.setBounds(rect);
			seekBar.setThumb(drawable);
			seekBar.setThumbOffset(0);
		}
	}

	final void selectFontSizeButton(int index) {
		// Clears all five buttons first, so at most one is ever selected; index 4 or any unmatched
		// index leaves them all cleared.
		fontSize1Button.setSelected(false);
		fontSize2Button.setSelected(false);
		fontSize3Button.setSelected(false);
		fontSize4Button.setSelected(false);
		customFontSizeButton.setSelected(false);
		switch (index) {
		case 0:
			fontSize1Button.setSelected(true);
			break;
		case 1:
			fontSize2Button.setSelected(true);
			break;
		case 2:
			fontSize3Button.setSelected(true);
			break;
		case 3:
			fontSize4Button.setSelected(true);
			break;
		case 5:
			customFontSizeButton.setSelected(true);
			break;
		default:
			break;
		}
	}

	/**
	 * 字号设置
	 * 
	 * @param fontSizeIndex
	 */
	final void applyFontSize(int fontSizeIndex) {
		// Order matters: the index is stored before the preset is applied, and refresh runs last
		// so the redraw uses the new settings.
		selectFontSizeButton(fontSizeIndex);
		FontSizeStore.saveFontSizeButton(fontSizeIndex);
		loadFontSize(fontSizeIndex);
		// Only indices 0 to 3 have a preset; any other index just marks its button and refreshes.
		switch (fontSizeIndex) {
		case 0:
			sharedSettings.applySmallPreset();
			break;
		case 1:
			sharedSettings.applyMediumPreset();
			break;
		case 2:
			sharedSettings.applyLargePreset();
			break;
		case 3:
			sharedSettings.applyLargestPreset();
			break;
		default:
			break;
		}
		refresh();
	}

	private void loadFontSize(int index) {
		// Loads a saved size only for the four presets; any other index leaves both size fields
		// unchanged.
		if (index >= 0 && index <= 3) {
			settingsHelper = new cn.velvinor.iyd.FontSizeSettings(readerActivity);
			// The loaded size is cast to int, so the fraction is dropped (16.7 becomes 16).
			savedFontSize = (int) settingsHelper.loadSavedFontSize(index);
			currentFontSize = savedFontSize;
		}
	}

	final void restoreState() {
		// The size is read first: applyTheme sets the seek bar to currentFontSize.
		float size = getTextSize();
		savedFontSize = (int) size;
		currentFontSize = (int) size;
		applyTheme();
		// Runs after applyTheme because initViews, reached through applyTheme, assigns the button
		// fields; before that they are null.
		selectFontSizeButton(FontSizeStore.getFontSizeButton());
	}

	private void applyTheme() {
		int color;
		Drawable srcDrawable;
		int savedThemeIndex = FontSizeStore.getReadMode(readerActivity);
		// Read mode 1 gets grey text and the night seek bar style; every other mode gets white
		// text and the day style.
		if (savedThemeIndex == 1) {
			color = ReaderBottomMenuFragment.MENU_TEXT_GREY;
			srcDrawable = getActivity().getResources().getDrawable(R.drawable.seekbar_style_night);
		} else {
			color = ReaderBottomMenuFragment.MENU_TEXT_WHITE;
			srcDrawable = getActivity().getResources().getDrawable(R.drawable.webreader_seekbar_style);
		}

		// Must run before any widget below is touched, since it assigns those fields from
		// rootView.
		initViews();

		// 总弹窗
		fontSize1Button.setBackgroundResource(R.drawable.btn_font_size_left);
		fontSize2Button.setBackgroundResource(R.drawable.btn_font_size_middle);
		fontSize3Button.setBackgroundResource(R.drawable.btn_font_size_middle);
		fontSize4Button.setBackgroundResource(R.drawable.btn_font_size_middle);
		customFontSizeButton.setBackgroundResource(R.drawable.btn_font_size_right);
		// 小弹窗
		seekBarLayout.setBackgroundResource(R.drawable.btn_font_size_left);

		fontSize1Button.setTextColor(color);
		fontSize2Button.setTextColor(color);
		fontSize3Button.setTextColor(color);
		fontSize4Button.setTextColor(color);
		// 屏蔽掉超大字体
		fontSize4Button.setVisibility(View.GONE);
		customFontSizeButton.setTextColor(color);

		pageTurningText.setTextColor(color);
		textTypefaceLabel.setTextColor(color);
		// Copies the old progress drawable's bounds, so the replacement is drawn in the same area.
		srcDrawable.setBounds(fontSizeSeekBar.getProgressDrawable().getBounds());
		fontSizeSeekBar.setProgressDrawable(srcDrawable); // Set changed style.

		applyThumb(fontSizeSeekBar, getResources().getDrawable(R.drawable.bg_thumbs));

		// Set seekbar current locate.
		fontSizeSeekBar.setProgress(0);
		// Progress holds the font size itself, on a 0 to 100 scale.
		fontSizeSeekBar.setProgress(currentFontSize);
		fontSizeSeekBar.setMax(100);

	}

	private void initViews() {
		// 总弹窗
		fontSize1Button = (Button) rootView.findViewById(R.id.buttonFontSize1);
		fontSize2Button = (Button) rootView.findViewById(R.id.buttonFontSize2);
		fontSize3Button = (Button) rootView.findViewById(R.id.buttonFontSize3);
		fontSize4Button = (Button) rootView.findViewById(R.id.buttonFontSize4);
		customFontSizeButton = (Button) rootView.findViewById(R.id.buttonFontSizeCustom);
		fontListView = (ListView) rootView.findViewById(R.id.list_font);

		int color;
		if (FontSizeStore.getReadMode(readerActivity) == 1) {
			color = ReaderBottomMenuFragment.MENU_TEXT_GREY;
		} else {
			color = ReaderBottomMenuFragment.MENU_TEXT_WHITE;
		}
		fontSize1Button.setTextColor(color);
		fontSize2Button.setTextColor(color);
		fontSize3Button.setTextColor(color);
		fontSize4Button.setTextColor(color);
		customFontSizeButton.setTextColor(color);

		// 小弹窗
		seekBarValue = (TextView) rootView.findViewById(R.id.seekBarValue);
		fontSizeSeekBar = (XSeekBar) rootView.findViewById(R.id.seekForFontSize);
		seekBarLayout = (LinearLayout) rootView.findViewById(R.id.seekBarLinear);

		// The font request object delivers through this fragment's FontDownloadHandler.
		fontDownloader = new ApiRequest(getActivity(), handler);

		sharedSettings = new cn.velvinor.iyd.FontSizeSettings(readerActivity);

		if (fontItems != null) {
			// Clearing the old list also empties it for the adapter that still holds it; the new
			// adapter is built on a fresh list below.
			fontItems.clear();
			fontItems = null;
		}
		fontItems = new ArrayList<FontItem>();
		FontItem fi = new FontItem(this);
		fi.name = fontNames[0];
		fi.path = "";
		fontItems.add(fi);
		fi = new FontItem(this);
		fi.name = fontNames[1];
		// Each built-in font's path is its local file when that file exists, and otherwise the
		// download address.
		if (new File(cn.velvinor.app.AppConfig.fontDir + "fzlth.TTF").exists()) {
			fi.path = cn.velvinor.app.AppConfig.fontDir + "fzlth.TTF";
		} else {
			fi.path = "http://s.bookapp.example/mobile/reader/bs/getFont?fontid=3";
		}
		fontItems.add(fi);
		fi = new FontItem(this);
		fi.name = fontNames[2];
		if (new File(cn.velvinor.app.AppConfig.fontDir + "fzst_GBK.ttf").exists()) {
			fi.path = cn.velvinor.app.AppConfig.fontDir + "fzst_GBK.ttf";
		} else {
			fi.path = "http://s.bookapp.example/mobile/reader/bs/getFont?fontid=2";
		}
		fontItems.add(fi);
		File file = new File(cn.velvinor.app.AppConfig.customFontDir);
		File f[] = file.listFiles();
		// listFiles returns null when the custom font directory is missing or unreadable, so then
		// no custom fonts are added. Names are matched on .ttf in any case, and they are added in
		// whatever order listFiles returns.
		if (f != null) {
			for (int i = 0; i < f.length; i++) {
				if (f[i].isFile() && f[i].getPath().toLowerCase().endsWith(".ttf")) {
					fi = new FontItem(this);
					fi.name = f[i].getName();
					fi.path = f[i].getPath();
					fontItems.add(fi);
				}
			}
		}
		fontAdapter = new FontListAdapter(this, fontItems);
		// Publishes the adapter through a shared holder; onDestroy resets it to null.
		FontAdapterHolder.setAdapter(fontAdapter);
		fontListView.setAdapter(fontAdapter);
		fontListView.setOnItemClickListener(new FontItemClickListener(this));

		fontSize1Button.setOnClickListener(new SmallFontClickListener(this));
		fontSize2Button.setOnClickListener(new MediumFontClickListener(this));
		fontSize3Button.setOnClickListener(new LargeFontClickListener(this));
		fontSize4Button.setOnClickListener(new LargestFontClickListener(this));
		customFontSizeButton.setOnClickListener(new MenuToggleClickListener(this));
		fontSizeSeekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));

	}

	final void applyTextSize(float size) {
		// May run before initViews has created the shared settings, so it creates them itself.
		if (sharedSettings == null) {
			sharedSettings = new cn.velvinor.iyd.FontSizeSettings(readerActivity);
		}
		int idx = FontSizeStore.getFontSizeButton();
		// Uses the stored button index, not the size argument: for indices 0 to 3 the size is
		// ignored and the preset is reapplied. Only index 5 stores the given size.
		switch (idx) {
		case 0:
			sharedSettings.applySmallPreset();
			break;
		case 1:
			sharedSettings.applyMediumPreset();
			break;
		case 2:
			sharedSettings.applyLargePreset();
			break;
		case 3:
			sharedSettings.applyLargestPreset();
			break;
		case 5:
			FontSizeStore.setTextSize(size);
			break;
		default:
			break;
		}
	}

	final void refresh() {
		// bookView can be null; then nothing is redrawn. postInvalidate queues the redraw on the
		// view's thread.
		if (bookView != null) {
			bookView.setNeedsRefresh(true);
			bookView.postInvalidate();
		}
	}

	public void updateTextSize(float fontSize) {
		FontSizeStore.setTextSize(fontSize);
	}

	public boolean isFontFragmentShown() {
		// The fragment counts as shown when the activity's support fragment manager holds a
		// fragment tagged "TxtReaderFont".
		return getActivity().getSupportFragmentManager().findFragmentByTag("TxtReaderFont") != null;
	}

	public float getTextSize() {
		return FontSizeStore.getTextSize();
	}

	@Override
	@SuppressLint("CommitPrefEdits")
	@SuppressWarnings("deprecation")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		readerActivity = (ReaderActivity) this.getActivity();
		bookView = readerActivity.getBookView();

		settingsHelper = new cn.velvinor.iyd.FontSizeSettings(readerActivity);

		if (this.getActivity() == null) {
			return null;
		}
		try {
			// If inflating runs out of memory, no view is returned and the menu is not built.
			rootView = this.getActivity().getLayoutInflater().inflate(R.layout.txtreader_menu_font, null);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}

		pageTurningText = (TextView) rootView.findViewById(R.id.text_pageturning);
		textTypefaceLabel = (TextView) rootView.findViewById(R.id.text_typeface);
		fontSettingLayout = (LinearLayout) rootView.findViewById(R.id.font_setting);
		
		fontSettingLayout.setBackgroundResource(R.drawable.reader_bottom_popu_bg);
		fontSettingLayout.setOnTouchListener(new TouchConsumeListener(this));

		// Must follow inflation and the lookups above, since restoreState reaches initViews, which
		// reads from rootView.
		restoreState();

		rootView.setOnTouchListener(new TouchDismissListener(this));

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resets the shared holder, which otherwise keeps the adapter built with this fragment.
		FontAdapterHolder.setAdapter(null);
	}

}
