/*
 * Handles every button on the more-settings page by its view id. It stores the chosen code through
 * a MoreSettingsFragment save method, refreshes that option's button group, and for most options
 * applies the change at once to the activity or its reader view. Volume-key choices are only
 * stored and redrawn. Saving must come before the refresh because each update method reads the
 * stored value back.
 */
package cn.velvinor.webreader.menu;

import android.content.pm.ActivityInfo;
import android.view.View;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class MoreOptionClickListener implements View.OnClickListener {
    final MoreSettingsFragment fragment;

    MoreOptionClickListener(MoreSettingsFragment moreFragment) {
        fragment = moreFragment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.hor) {
            // The stored rotation codes 0, 1 and 4 equal the platform's landscape, portrait and
            // sensor orientation constants, so the saved code and the applied orientation match.
            MoreSettingsFragment.saveScreenRotate(0);
            fragment.updateScreenRotateButtons();
            fragment.setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (id == R.id.ver) {
            MoreSettingsFragment.saveScreenRotate(1);
            fragment.updateScreenRotateButtons();
            fragment.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (id == R.id.auto) {
            MoreSettingsFragment.saveScreenRotate(4);
            fragment.updateScreenRotateButtons();
            fragment.setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else if (id == R.id.light_timer_sys) {
            // Light-timer codes 0, 1 and 2 are passed unchanged to setAutoSleepMinutes; these are
            // the same codes updateLightTimerButtons maps to its three buttons.
            MoreSettingsFragment.saveLightTimer(0);
            fragment.updateLightTimerButtons();
            fragment.wra.setAutoSleepMinutes(0);
        } else if (id == R.id.light_timer_2min) {
            MoreSettingsFragment.saveLightTimer(1);
            fragment.updateLightTimerButtons();
            fragment.wra.setAutoSleepMinutes(1);
        } else if (id == R.id.light_timer_5min) {
            MoreSettingsFragment.saveLightTimer(2);
            fragment.updateLightTimerButtons();
            fragment.wra.setAutoSleepMinutes(2);
        } else if (id == R.id.volumekey_page) {
            MoreSettingsFragment.saveVolumeKey(0);
            fragment.updateVolumeKeyButtons();
        } else if (id == R.id.volumekey_vol) {
            MoreSettingsFragment.saveVolumeKey(1);
            fragment.updateVolumeKeyButtons();
        } else if (id == R.id.left_right) {
            // Click-area codes 0 and 1 go both to storage and to the reader view's setClickArea.
            MoreSettingsFragment.saveClickArea(0);
            fragment.updateClickAreaButtons();
            fragment.wra.readerView.setClickArea(0);
        } else if (id == R.id.up_down) {
            MoreSettingsFragment.saveClickArea(1);
            fragment.updateClickAreaButtons();
            fragment.wra.readerView.setClickArea(1);
        } else if (id == R.id.emulate) {
            // Turn-effect codes are 1 for emulate, 2 for horSlide, 3 for change and 0 for
            // nullEffect, matching the switch in updateTurnEffectButtons.
            MoreSettingsFragment.saveTurnEffect(1);
            fragment.updateTurnEffectButtons();
            fragment.wra.readerView.setTurnEffect(1);
        } else if (id == R.id.horSlide) {
            MoreSettingsFragment.saveTurnEffect(2);
            fragment.updateTurnEffectButtons();
            fragment.wra.readerView.setTurnEffect(2);
        } else if (id == R.id.change) {
            MoreSettingsFragment.saveTurnEffect(3);
            fragment.updateTurnEffectButtons();
            fragment.wra.readerView.setTurnEffect(3);
        } else if (id == R.id.nullEffect) {
            MoreSettingsFragment.saveTurnEffect(0);
            fragment.updateTurnEffectButtons();
            fragment.wra.readerView.setTurnEffect(0);
        }
    }
}
