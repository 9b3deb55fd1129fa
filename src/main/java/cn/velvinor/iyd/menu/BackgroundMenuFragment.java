/*
 * Builds a bottom bar in code with one equal-width button per preset, a custom button, and a
 * vertical root whose tap closes the page. Choosing a preset writes its colours into the shared
 * BookViewConfig statics. It also stores the index under "buttonSelectedIndex" in the
 * "customstyle" preferences and flags the book view's background as changed.
 */
package cn.velvinor.iyd.menu;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.iyd.ReaderActivity;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.iyd.readeriyd.BookViewConfig;

/**
 * Background chooser of the local reader ("TxtReaderBg"): nine colour presets and a custom
 * picture background (long press or the last button opens "TxtReaderCustomBg").
 */
public class BackgroundMenuFragment extends BaseFragment {
	/**
	 * BG_COLORS and TEXT_COLORS are parallel arrays. Index i pairs a page colour with its text
	 * colour, so both must keep the same length, since applyPreset reads both with one index.
	 */
	static final int[] BG_COLORS = { 0xfff5efdc, 0xffe6f0e6, 0xffdce6f0, 0xfff0e6dc, 0xffffffff,
			0xffe0e0e0, 0xffcce8cf, 0xfffbe5d6, 0xff3c3f41 };
	static final int[] TEXT_COLORS = { 0xff4b4b4c, 0xff4b4b4c, 0xff52412e, 0xff4b4b4c, 0xff000000,
			0xff333333, 0xff2e4631, 0xff52412e, 0xffb0b0b0 };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.BOTTOM);
		// Only taps that miss every button reach the root and close the page.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePage();
			}
		});
		LinearLayout row = new LinearLayout(getActivity());
		row.setBackgroundColor(0xee222222);
		for (int i = 0; i < BG_COLORS.length; i++) {
			// A final copy lets each listener keep its own preset index.
			final int index = i;
			Button b = new Button(getActivity());
			b.setBackgroundColor(BG_COLORS[i]);
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					applyPreset(index);
				}
			});
			// Width 0 with weight 1 splits the space evenly among the preset buttons. The height
			// is 96 raw pixels, not dp.
			row.addView(b, new LinearLayout.LayoutParams(0, 96, 1f));
		}
		Button custom = new Button(getActivity());
		custom.setText(R.string.str_reader_custom_bg);
		custom.setTextColor(Color.WHITE);
		custom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePage();
				activity.showIydFragment(CustomBgMenuFragment.class, "TxtReaderCustomBg", true, null);
			}
		});
		row.addView(custom, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 96));
		root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return root;
	}

	/** Uses colour preset index for the page and remembers it. */
	final void applyPreset(int index) {
		// Mode 0 with a null bgBitmap replaces any picture background set earlier.
		BookViewConfig.bgMode = 0;
		BookViewConfig.bgBitmap = null;
		BookViewConfig.bgColor = BG_COLORS[index];
		BookViewConfig.textColor = TEXT_COLORS[index];
		BookViewConfig.secondaryTextColor = TEXT_COLORS[index];
		getActivity().getSharedPreferences("customstyle", Context.MODE_PRIVATE).edit()
				.putInt("buttonSelectedIndex", index).commit();
		// The redraw flag is set only for a ReaderActivity host that has a book view. Otherwise
		// the colours and index are still stored.
		if (getActivity() instanceof ReaderActivity && ((ReaderActivity) getActivity()).bookView != null) {
			((ReaderActivity) getActivity()).bookView.setBgChanged(true);
		}
	}
}
