/*
 * Builds the reader's custom-background menu: onCreateView loads style 9 into BookViewConfig,
 * snapshots the resulting bitmap and colors, and wires the picture button, reset button and soften
 * slider to their listeners. State is shared three ways: static fields such as styleId and
 * picPath, the static BookViewConfig the BookView draws from, and the "customstyle"
 * SharedPreferences, whose per-slot keys end in styleId. The listeners call back into this
 * fragment through saveSoftenPercent, applyCustomBg, refreshButtons and pickImageFromGallery.
 * Changes to BookViewConfig are followed by setBgChanged and postInvalidate so the book view
 * redraws.
 */
package cn.velvinor.iyd.menu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.ui.XSeekBar;
import cn.velvinor.user.ImageUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.iyd.readeriyd.BookView;
import com.iyd.readeriyd.BookViewConfig;

public class CustomBgMenuFragment extends BaseFragment {
	
	/**
	 * Current style slot, appended to preference keys so the picture flag, path and font color are
	 * kept per slot; being static, the listeners read it without a reference to this fragment.
	 */
	public static int styleId = 0;
	/**
	 * Filled in by refreshButtons from sysService and read by applyCustomBg, so applyCustomBg
	 * depends on refreshButtons having run first, which initViews ensures through
	 * setupSoftenControls.
	 */
	public static String picPath = null;
	
	// path for store pictures
	public static String basePath = AppConfig.customBgDir;
	/**
	 * Each file name is appended straight to basePath, with no separator added.
	 */
	public static String customBgPath0 = basePath + "custom_bg_reader_0.png";
	public static String customBgPath1 = basePath + "custom_bg_reader_1.png";
	public static String customBgPath2 = basePath + "custom_bg_reader_2.png";
	public static String customBgPath3 = basePath + "custom_bg_reader_3.png";
	public static String customBgPath4 = basePath + "custom_bg_reader_4.png";
	
	public static int savedStyleId = 0;
	static int savedSoftenPercent = 0;
	
	private ReaderActivity readerActivity;
	private View view;
	BookView bookView;

	// pick image from gallery
	private static final int ACTIVITY_REQUEST_CODE_PICK_IMAGE = 22;

	// original values, restored by the reset button
	Bitmap savedBgBitmap;
	/**
	 * These fields and savedBgBitmap are captured by initViews and written back by
	 * ResetStyleClickListener; savedBgBitmap holds a reference to the same Bitmap object that
	 * BookViewConfig held.
	 */
	int savedBgColor;
	int savedTextColor;
	int savedButtonIndex;
	boolean savedIsPicBg;
	int savedSecondaryTextColor;
	int savedExtraColor;

	cn.velvinor.webreader.menu.WebColorPickerView colorPicker;

	/**
	 * commit writes synchronously and returns only once the value is stored.
	 */
	final void saveSoftenPercent(int percent) {
		SharedPreferences.Editor editor = getHostActivity().getSharedPreferences("customstyle",
				Context.MODE_PRIVATE).edit();
		editor.putInt("softenPercent", percent);
		editor.commit();
	}

	/**
	 * Must run after the style is loaded into BookViewConfig, because the snapshot taken here is
	 * what the reset button restores.
	 */
	private void initViews(final int bjStyleId) {
		savedSoftenPercent = getSoftenPercent();
		styleId = bjStyleId;
		
		ImageButton pickImageButton = (ImageButton) this.view.findViewById(R.id.imagebutton_01);
		pickImageButton.setOnClickListener(new PickImageClickListener(this));
		
		Button btnResetStyle = (Button) this.view.findViewById(R.id.settings_reset);
		btnResetStyle.setOnClickListener(new ResetStyleClickListener(this));
		
		// Ends in refreshButtons, which also sets picPath for this slot.
		setupSoftenControls();
		
		savedBgBitmap = BookViewConfig.bgBitmap;
		savedBgColor = BookViewConfig.bgColor;
		savedTextColor = BookViewConfig.textColor;
		savedSecondaryTextColor = BookViewConfig.secondaryTextColor;
		savedExtraColor = BookViewConfig.extraColor;
		SharedPreferences preference = getHostActivity().getSharedPreferences("customstyle",
				Context.MODE_PRIVATE);
		savedButtonIndex = preference.getInt("buttonSelectedIndex", AppConfig.defaultBackgroundIndex);
		savedIsPicBg = preference.getBoolean("isPicBg" + styleId, false);
	}
	
	private int dipToPx(float dip) {
		float density = readerActivity.getResources()
				.getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel: 9dp at density 1.5 gives 13.5
		// + 0.5 = 14, where plain truncation would give 13.
		int pixel = (int) (dip * density + 0.5f);
		return pixel;
	}
	
	final void applyCustomBg() {
		SharedPreferences preference = getHostActivity().getSharedPreferences("customstyle", Context.MODE_PRIVATE);
		boolean isPicBg = preference.getBoolean("isPicBg" + styleId, false);
		// Only picture backgrounds are reapplied; a null bitmap from the helper leaves the current
		// background as it is.
		if (isPicBg) {
			Bitmap b = ReaderStyleHelper.loadBgBitmap(picPath, true);
			if (b != null) {
				BookViewConfig.bgBitmap = b;
				bookView.setBgChanged(true);
				bookView.postInvalidate();
			}
		}
	}
	
	private int getSoftenPercent() {
		int percent;
		SharedPreferences preference = getHostActivity().getSharedPreferences(
				"customstyle", Context.MODE_PRIVATE);
		// Used when nothing has been saved yet, putting the slider at the middle of its 0–100
		// range.
		int defaultValue = 50;
		percent = preference.getInt("softenPercent", defaultValue);
		return percent;
	}
	
	private void setupSoftenControls() {
		Button mButtonRouHua = (Button) view.findViewById(R.id.button_rouhua);
		XSeekBar seekBar = (XSeekBar) view.findViewById(R.id.progress);
		
		seekBar.setMax(100);
		seekBar.setProgress(0);
		// Starts disabled; SoftenSeekBarListener enables it once the user releases the slider.
		mButtonRouHua.setEnabled(false);
		
		final int progress = getSoftenPercent();
		seekBar.setProgress(progress);
		seekBar.setOnSeekBarChangeListener(new SoftenSeekBarListener(this, seekBar, mButtonRouHua));
		mButtonRouHua.setOnClickListener(new ResetFontSizeListener(this, seekBar, mButtonRouHua));
		
		refreshButtons();
	}
	
	public boolean isCustomBgShowing() {
		boolean isShowing = false;
		if (getHostActivity() != null) {
			android.support.v4.app.FragmentManager fm = getHostActivity().getSupportFragmentManager();
			// Showing means only that a fragment with this tag is found in the manager.
			android.support.v4.app.Fragment fragment = fm.findFragmentByTag("TxtReaderCustomBg");
			if (fragment != null) {
				isShowing = true;
			}
		}
		
		return isShowing;
	}

	public void refreshButtons() {
		SharedPreferences preference = getHostActivity().getSharedPreferences(
				"customstyle", Context.MODE_PRIVATE);
		int bjIndex = preference.getInt("buttonSelectedIndex", AppConfig.defaultBackgroundIndex);
		final boolean isPic = preference.getBoolean("isPicBg" + styleId, false);
		
		ImageButton button = (ImageButton) view.findViewById(R.id.imagebutton_01);
		if (isPic) {
			// The path comes from sysService, not from the customstyle preferences.
			picPath = ReadingJoyApp.sysService.getString(
					"ReaderStyleBgPicbgPicPath" + styleId, null);
			// The size argument is the product of the 28dp width and height in pixels.
			button.setBackgroundDrawable(new BitmapDrawable(button.getResources(), ImageUtil.loadBitmap(picPath, -1, dipToPx(28) * dipToPx(28))));
		} else {
			button.setBackgroundResource(R.drawable.soft_custom_bg);
		}
		
		Button btnLeft = (Button) view.findViewById(R.id.buttonleft1);
		btnLeft.setBackgroundColor(BookViewConfig.textColor);
		
		Button btnRight = (Button) view.findViewById(R.id.buttonright1);
		if ((bjIndex == 0 && bjIndex == 1 && bjIndex == 2
				&& bjIndex == 3 && bjIndex == 4)) {
			btnRight.setBackgroundColor(Color.TRANSPARENT);
			btnRight.setText("\u56fe\u7247");
		} else {
			btnRight.setBackgroundColor(BookViewConfig.bgColor);
			btnRight.setText("");
		}
	}
	
	public void pickImageFromGallery() {
	
		try {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// Started on the host activity, so the result is delivered to the activity's
			// onActivityResult with request code 22, not to this fragment.
			getHostActivity().startActivityForResult(intent, ACTIVITY_REQUEST_CODE_PICK_IMAGE);
		} catch (Exception e) {
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		readerActivity = (ReaderActivity) getHostActivity();
		bookView = readerActivity.getBookView();
		
		if (getHostActivity() != null) {
			view = getHostActivity().getLayoutInflater().inflate(R.layout.txtreader_menu_custombg, null);
			
			colorPicker = (cn.velvinor.webreader.menu.WebColorPickerView) view.findViewById(R.id.customView);
	
			// init styles
			SharedPreferences preference = readerActivity.getSharedPreferences(
					"customstyle", Context.MODE_PRIVATE);
			// Style 9 is loaded and then recorded as buttonSelectedIndex 9, keeping the preference
			// in line with what BookViewConfig now holds.
			boolean styleLoaded = ReaderStyleHelper.loadStyle(readerActivity, 9, true);
			if (styleLoaded) {
				BookViewConfig.bgBitmap = ReaderStyleHelper.styleBgBitmap;
				BookViewConfig.bgColor = ReaderStyleHelper.styleBgColor;
				BookViewConfig.textColor = ReaderStyleHelper.styleTextColor;
				// For this style the secondary text color follows the primary one.
				BookViewConfig.secondaryTextColor = BookViewConfig.textColor;
				
				SharedPreferences.Editor editor = preference.edit();
				editor.putInt("buttonSelectedIndex", 9);
				editor.commit();
				
				if (bookView != null) {
					bookView.setBgChanged(true);
					bookView.postInvalidate();
				}
			}
			
			// Called after the load above, so the snapshot, and therefore the reset button,
			// reflects the loaded style.
			initViews(0);
			
			// Touches on the menu's root view go to CustomBgDismissTouchListener, which closes the menu.
			view.setOnTouchListener(new CustomBgDismissTouchListener(this));
			
			return view;
		} else {
			return null;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
