/*
 * Drives the custom font size from a seek bar. The label tracks the bar as it moves, and the zoom
 * is applied once, when the finger lifts, using the bar's progress value as the zoom. While the
 * reader is missing or loading, the bar is held in place and no zoom is applied.
 */
package cn.velvinor.webreader.menu;

import android.widget.SeekBar;
import android.widget.Toast;

import cn.velvinor.ui.ToastUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class FontSizeSeekListener implements SeekBar.OnSeekBarChangeListener{
	
	final FontMenuFragment menu;
	private int lastProgress;
	
	FontSizeSeekListener(FontMenuFragment f) {
		this.menu = f;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Pushes the bar back to the value saved when dragging began, so it appears not to move
		// during loading.
		if (menu.activity==null||menu.activity.isLoading()) {
			seekBar.setProgress(lastProgress);
			return;			
		}
		menu.sizeLabel.setText("字体大小  " + progress + "/100");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (menu.activity==null||menu.activity.isLoading()) {
			ToastUtil.createFromResource(R.string.str_reader_loading,
					Toast.LENGTH_SHORT).show();
			// lastProgress is saved only in the loading case and stays 0 until then.
			lastProgress = seekBar.getProgress();
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (menu.activity==null||menu.activity.isLoading()) {
			return;
		}
		menu.setTextZoom(seekBar.getProgress());
	}

}
