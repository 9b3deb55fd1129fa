/*
 * Maps each font-size button to a preset index from 0 to 5, saving and highlighting that index
 * before changing the text size. While the reader is missing or still loading, clicks are refused
 * with a toast and nothing changes.
 */
package cn.velvinor.webreader.menu;

import android.view.View;
import android.widget.Toast;

import cn.velvinor.ui.ToastUtil;
import cn.velvinor.webreader.menu.style.ReaderStyleFactory;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class FontSizeClickListener implements View.OnClickListener {

	final FontMenuFragment menu;

	FontSizeClickListener(FontMenuFragment f) {
		this.menu = f;
	}

	@Override
	public void onClick(View v) {
		if (menu.activity == null || menu.activity.isLoading()) {
			ToastUtil.createFromResource(R.string.str_reader_loading,
					Toast.LENGTH_SHORT).show();
			return;
		}
		int id = v.getId();
		if (id == R.id.buttonFontSize1) {
			menu.saveFontSizeButton(0);
			menu.selectFontSizeButton(0);
			// For type 0, the first three presets apply a whole reading style and take their zoom
			// from its text size. Other types use fixed zooms of 11.25, 14.5 and 18.75.
			if (menu.type == 0) {
				ReadingStyleFragment
						.applyStyle(ReaderStyleFactory.getStyleOne(menu.activity));
				menu.setTextZoom(ReaderStyleFactory.getStyleOne(
						menu.activity).textSize);
			} else
				menu.setTextZoom(11.25f);

		} else if (id == R.id.buttonFontSize2) {
			menu.saveFontSizeButton(1);
			menu.selectFontSizeButton(1);
			if (menu.type == 0) {
				ReadingStyleFragment
						.applyStyle(ReaderStyleFactory.getStyleTwo(menu.activity));
				menu.setTextZoom(ReaderStyleFactory.getStyleTwo(
						menu.activity).textSize);
			} else
				menu.setTextZoom(14.5f);
		} else if (id == R.id.buttonFontSize3) {
			menu.saveFontSizeButton(2);
			menu.selectFontSizeButton(2);
			if (menu.type == 0) {
				ReadingStyleFragment
						.applyStyle(ReaderStyleFactory.getStyleThree(menu.activity));
				menu.setTextZoom(ReaderStyleFactory.getStyleThree(
						menu.activity).textSize);
			} else
				menu.setTextZoom(18.75f);
		} else if (id == R.id.buttonFontSize4) {
			menu.saveFontSizeButton(3);
			menu.selectFontSizeButton(3);
			// Presets 3 and 4 change the zoom only when type is not 0, to 8 and 22. With type 0
			// they only save and highlight the button.
			if (menu.type != 0)
				menu.setTextZoom(8f);
		} else if (id == R.id.buttonFontSize5) {
			menu.saveFontSizeButton(4);
			menu.selectFontSizeButton(4);
			if (menu.type != 0)
				menu.setTextZoom(22f);
		} else if (id == R.id.buttonFontSizeCustom) {
			menu.saveFontSizeButton(5);
			menu.selectFontSizeButton(5);
			// Toggles the seek bar, then sets its position from the current zoom so the bar starts
			// at the size already in use.
			menu.toggleFontSizeSeekBar();
			menu.seekBar.setProgress(menu.progressFromZoom(menu.getTextZoom()));
		}
	}
}
