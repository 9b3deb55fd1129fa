/*
 * Builds the reading-background menu, with nine preset background buttons and one custom-theme
 * tile. The saved backId in sysService picks which preset shows as selected, by disabling that
 * button; id 9 shows the custom tile's border instead. Depending on the isSet and isPicBg
 * settings, the custom tile shows a rounded color, a picture or a default icon. Each tile's click
 * listener carries its index from 0 to 9 to BackIdClickListener, and a long press on the custom
 * tile goes to PopBackLongClickListener.
 */
package cn.velvinor.webreader.menu;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BitmapHelper;
import cn.velvinor.user.ImageUtil;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

public class ReaderBgMenuFragment extends BaseFragment {

	private Button bgButton0, bgButton1, bgButton2, bgButton3, bgButton4, bgButton5, bgButton6, bgButton7, bgButton8, customBgBorder;
	private FrameLayout customBgFrame;
	private TextView customBgText;
	private Bitmap bgBitmap ,croppedBitmap;
	private LinearLayout backgroundLayout;

	private TextView themeLabel;

	/**
	 * Screen size, filled in by onCreateView from the default display before the views are bound.
	 */
	int width = 0;
	int height = 0;

	/**
	 * Finds the views, marks the saved preset, styles the custom tile from stored settings and
	 * attaches listeners. It must run before applySelectedBackground, which uses the buttons found
	 * here.
	 */
	private void bindViews(View view) {

		backgroundLayout = (LinearLayout) view.findViewById(R.id.backgroundid);

		bgButton0 = (Button) view.findViewById(R.id.bb00);
		bgButton1 = (Button) view.findViewById(R.id.bb01);
		bgButton2 = (Button) view.findViewById(R.id.bb02);
		bgButton3 = (Button) view.findViewById(R.id.bb03);
		bgButton4 = (Button) view.findViewById(R.id.bb04);
		bgButton5 = (Button) view.findViewById(R.id.bb05);
		bgButton6 = (Button) view.findViewById(R.id.bb06);
		bgButton7 = (Button) view.findViewById(R.id.bb07);
		bgButton8 = (Button) view.findViewById(R.id.bb08);

		customBgFrame = (FrameLayout) view.findViewById(R.id.bb09);
		customBgBorder = (Button) view.findViewById(R.id.bb09_biankuang);
		customBgText = (TextView) view.findViewById(R.id.bb09_text);
		this.themeLabel = (TextView) view.findViewById(R.id.textView1);

		// backId defaults to 1 when nothing is saved. Id 9 and unknown ids leave every preset
		// enabled at this point.
		switch (ReadingJoyApp.sysService.getInt("backId", 1)) {
		case 0:
			bgButton0.setEnabled(false);
			break;
		case 1:
			bgButton1.setEnabled(false);
			break;
		case 2:
			bgButton2.setEnabled(false);
			break;
		case 3:
			bgButton3.setEnabled(false);
			break;
		case 4:
			bgButton4.setEnabled(false);
			break;
		case 5:
			bgButton5.setEnabled(false);
			break;
		case 6:
			bgButton6.setEnabled(false);
			break;
		case 7:
			bgButton7.setEnabled(false);
			break;
		case 8:
			bgButton8.setEnabled(false);
			break;
		default:
			break;
		}

		// Without isSet, the custom tile shows the default icon with no border and empty text.
		if (!ReadingJoyApp.sysService.getBoolean("isSet", false)) {
			this.customBgFrame.setBackgroundResource(R.drawable.webreader_icon9);
			this.customBgBorder.setVisibility(View.GONE);
			this.customBgText.setText("");
		} else {
			// fontColor defaults to 0 and is used for the custom tile's text color below.
			int targetColor = ReadingJoyApp.sysService.getInt("fontColor", 0);
			if (!ReadingJoyApp.sysService.getBoolean("isPicBg", false)) {
				int bgColor = ReadingJoyApp.sysService.getInt("bgColor", 0);
				// cornerRadii is an instance field set during construction, so it is ready here.
				// Its eight values give each of the four corners an x and y radius of 15.
				ShapeDrawable drawable = new ShapeDrawable(
						new RoundRectShape(cornerRadii, null, null));
				drawable.getPaint().setColor(bgColor);
				this.customBgFrame.setBackgroundDrawable(drawable);
			} else {
				// The resource bitmap is decoded once and kept; only its width × height is used,
				// as the third argument when loading the custom picture.
				if (bgBitmap == null) {
					bgBitmap = BitmapHelper.decodeResource(getHostActivity(), R.drawable.reader_icon9_down);
				}
				croppedBitmap = BitmapHelper.prepareBitmap(ImageUtil.loadBitmap(AppConfig.customBgPath,
						-1, bgBitmap.getWidth() * bgBitmap.getHeight()));
				// When the custom picture cannot be loaded, the default icon is shown in its
				// place.
				if (croppedBitmap != null) {
					this.customBgFrame
							.setBackgroundDrawable(new BitmapDrawable(croppedBitmap));
				}else{
					customBgFrame.setBackgroundResource(R.drawable.webreader_icon9);
				}
			}
			// The border is shown here, but applySelectedBackground runs next in onCreateView and
			// hides it again unless backId is 9.
			this.customBgBorder.setVisibility(View.VISIBLE);
			this.customBgText.setVisibility(View.VISIBLE);
			this.customBgText.setText("主题");
			this.customBgText.setTextColor(targetColor);
			this.themeLabel.setVisibility(View.VISIBLE);
			// The theme label follows night mode: slate for mode 1, white otherwise.
			if (WebReaderActivity.getDayNightMode() == 1) {
				this.themeLabel.setTextColor(ReaderMenuFragment.COLOR_SLATE);
			} else {
				this.themeLabel.setTextColor(ReaderMenuFragment.COLOR_WHITE);
			}
		}

		BackIdClickListener bg0Listener = new BackIdClickListener(this,0);
		BackIdClickListener bg1Listener = new BackIdClickListener(this,1);
		BackIdClickListener bg2Listener = new BackIdClickListener(this,2);
		BackIdClickListener bg3Listener = new BackIdClickListener(this,3);
		BackIdClickListener bg4Listener = new BackIdClickListener(this,4);
		BackIdClickListener bg5Listener = new BackIdClickListener(this,5);
		BackIdClickListener bg6Listener = new BackIdClickListener(this,6);
		BackIdClickListener bg7Listener= new BackIdClickListener(this,7);
		BackIdClickListener bg8Listener = new BackIdClickListener(this,8);
		// The frame and its border share one listener, so tapping either one selects index 9.
		BackIdClickListener customBgListener = new BackIdClickListener(this,9);
		PopBackLongClickListener customBgLongClickListener = new PopBackLongClickListener(this,9);

		bgButton0.setOnClickListener(bg0Listener);
		bgButton1.setOnClickListener(bg1Listener);
		bgButton2.setOnClickListener(bg2Listener);
		bgButton3.setOnClickListener(bg3Listener);
		bgButton4.setOnClickListener(bg4Listener);
		bgButton5.setOnClickListener(bg5Listener);
		bgButton6.setOnClickListener(bg6Listener);
		bgButton7.setOnClickListener(bg7Listener);
		bgButton8.setOnClickListener(bg8Listener);
		customBgFrame.setOnClickListener(customBgListener);
		customBgBorder.setOnClickListener(customBgListener);

		this.customBgFrame.setOnLongClickListener(customBgLongClickListener);
		this.customBgBorder.setOnLongClickListener(customBgLongClickListener);
	}

	/**
	 * Re-enables every preset and hides the border, clearing the old selection before a new one is
	 * marked.
	 */
	private void resetButtons() {
		bgButton0.setEnabled(true);
		bgButton1.setEnabled(true);
		bgButton2.setEnabled(true);
		bgButton3.setEnabled(true);
		bgButton4.setEnabled(true);
		bgButton5.setEnabled(true);
		bgButton6.setEnabled(true);
		bgButton7.setEnabled(true);
		bgButton8.setEnabled(true);
		customBgBorder.setVisibility(View.INVISIBLE);
	}

	/**
	 * Reads backId again and marks only that choice, so it can re-mark the menu after backId
	 * changes. Id 9 shows the border and text of the custom tile.
	 */
	final void applySelectedBackground() {
		int id = ReadingJoyApp.sysService.getInt("backId", 1);
		resetButtons();
		switch (id) {
		case 0:
			bgButton0.setEnabled(false);
			break;
		case 1:
			bgButton1.setEnabled(false);
			break;
		case 2:
			bgButton2.setEnabled(false);
			break;
		case 3:
			bgButton3.setEnabled(false);
			break;
		case 4:
			bgButton4.setEnabled(false);
			break;
		case 5:
			bgButton5.setEnabled(false);
			break;
		case 6:
			bgButton6.setEnabled(false);
			break;
		case 7:
			bgButton7.setEnabled(false);
			break;
		case 8:
			bgButton8.setEnabled(false);
			break;
		case 9:
			customBgBorder.setVisibility(View.VISIBLE);
			customBgText.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	/**
	 * Shows CustomBgFragment through the host activity under the tag ReaderCustomBg.
	 */
	final void openCustomBgDialog() {
		activity.showIydFragment(
				CustomBgFragment.class, "ReaderCustomBg", true, null);
	}

	final float[] cornerRadii = { 15f, 15f, 15f, 15f, 15f, 15f, 15f, 15f };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Display display = getHostActivity().getWindow().getWindowManager()
				.getDefaultDisplay();
		// Width and height are read before binding, so they are set by the time any listener
		// created in bindViews can run.
		width = display.getWidth();
		height = display.getHeight();

		View view = getHostActivity().getLayoutInflater().inflate(R.layout.webreader_menu_bg, null);
		bindViews(view);
		// Runs after bindViews so that every button exists before the selection is reset and
		// marked.
		applySelectedBackground();
		
		backgroundLayout.setOnTouchListener(new ConsumeTouchListener(this));
		
		view.setOnTouchListener(new ReaderMenuTouchListener(this));

		return view;
	}

}
