/*
 * Only the end of a drag acts. The bar's value becomes softenPercent and backId switches to 9. A
 * new softened background is saved and its path logged (null when the background is not a
 * picture). Reset is then enabled.
 */
package cn.velvinor.webreader.menu;

import android.widget.Button;
import android.widget.SeekBar;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.webreader.reader.ReaderLog;

class SoftenSeekBarListener implements SeekBar.OnSeekBarChangeListener {
     final CustomBgFragment fragment;
    private final SeekBar bar;
    private final Button button;

    SoftenSeekBarListener(CustomBgFragment fragment, SeekBar bar, Button button) {
         this.fragment = fragment;
        this.bar = bar;
        this.button = button;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        fragment.setSoftenPercent(bar.getProgress());
        ReadingJoyApp.sysService.putInt("backId", 9);
        ReaderLog.debug("file=" + fragment.saveSoftenedBackground());
        this.button.setEnabled(true);
        // The font color comes from storage rather than the fragment's snapshot, so the saved
        // color is reapplied to the theme and the chapter text.
        int fontColor = ReadingJoyApp.sysService.getInt("fontColor", 0);
         ReaderThemeHelper.setFontColor(fragment.webReaderActivity, fontColor);
        fragment.webReaderActivity.setChapterFontSize(fontColor);
    }
}
