/*
 * Builds and drives the reading brightness panel, made of a system-light button and a brightness
 * seek bar. The panel is in one of two modes: system brightness with a green theme, or custom
 * brightness with a white theme. Each theme method restyles the button and the bar's fill and also
 * sets the host activity's brightness through BrightnessUtil. The listener classes created in
 * onCreateView hold this fragment and call back into it, so they rely on onCreateView having set
 * the view fields.
 */
package cn.velvinor.iyd.menu;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.webreader.menu.BrightnessUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

public class LightMenuFragment extends BaseFragment {
    private Button systemLightButton;
    private SeekBar brightnessSeekBar;

    /**
     * System mode uses a green button and a gray fill. The casts expect the progress drawable to
     * be a layer list whose progress layer is a ScaleDrawable over a GradientDrawable; any other
     * structure throws ClassCastException.
     */
    final void applyGreenTheme() {
        systemLightButton.setTextColor(getResources().getColor(R.color.system_light_button_text_green));
        systemLightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.reader_system_light_button_green));
        BrightnessUtil.setSystemBrightness(getHostActivity());
        LayerDrawable layerdrawable = (LayerDrawable)brightnessSeekBar.getProgressDrawable();
        ScaleDrawable scaledrawable = (ScaleDrawable)layerdrawable.findDrawableByLayerId(R.id.progress);
        GradientDrawable gradientdrawable = (GradientDrawable)scaledrawable.getDrawable();
        gradientdrawable.setColor(getResources().getColor(R.color.system_light_button_text_gray));
    }

    /**
     * Custom mode uses white button text and a green fill, and expects the same drawable structure
     * as applyGreenTheme.
     */
    final void applyWhiteTheme() {
        systemLightButton.setTextColor(getResources().getColor(R.color.white));
        systemLightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.reader_system_light_button));
        BrightnessUtil.setCustomBrightness(getHostActivity());
        LayerDrawable layerdrawable = (LayerDrawable)brightnessSeekBar.getProgressDrawable();
        ScaleDrawable scaledrawable = (ScaleDrawable)layerdrawable.findDrawableByLayerId(R.id.progress);
        GradientDrawable gradientdrawable = (GradientDrawable)scaledrawable.getDrawable();
        gradientdrawable.setColor(getResources().getColor(R.color.system_light_button_text_green));
    }

    /**
     * Checks only that some fragment tagged TxtReaderLight is registered with the host's fragment
     * manager, not that it is this instance.
     */
    public boolean isLightMenuShowing() {
        FragmentManager fm = getHostActivity().getSupportFragmentManager();
        if (fm.findFragmentByTag("TxtReaderLight") != null) {
            return true;
        }
        return false;
    }

    @Override
	public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        // Stays null when there is no host activity, in which case no listeners or fields are set.
        View view = null;
        if (getHostActivity() != null) {
            view = getHostActivity().getLayoutInflater().inflate(R.layout.webreader_menu_light, null);
            view.findViewById(R.id.LinearLayout_readermenu_0).setOnClickListener(new LightMenuLayoutClickListener(this));
            systemLightButton = (Button)view.findViewById(R.id.system_light);
            brightnessSeekBar = (SeekBar)view.findViewById(R.id.progress);
            // The bar's range is MIN_BRIGHTNESS..100 shifted to start at 0, and the seek bar
            // listener adds MIN_BRIGHTNESS back. With a minimum of 10, the max is 90 and a stored
            // light value of 55 gives progress 45.
            int btnNormalPadding = (int)(100.0F - BrightnessUtil.MIN_BRIGHTNESS);
            brightnessSeekBar.setMax(btnNormalPadding);
            btnNormalPadding = (int)(BrightnessUtil.getLightValue() - BrightnessUtil.MIN_BRIGHTNESS);
            brightnessSeekBar.setProgress(btnNormalPadding);
            // The theme is set before the seek bar listener is attached, so the setProgress call
            // above does not fire it, save the value and force the white theme.
            if (BrightnessUtil.isSystemLightEnabled()) {
                applyGreenTheme();
            } else {
                applyWhiteTheme();
            }
            brightnessSeekBar.setOnSeekBarChangeListener(new LightMenuSeekBarListener(this));
            systemLightButton.setOnClickListener(new LightMenuButtonClickListener(this));
            view.setOnTouchListener(new LightMenuTouchListener(this));
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume only system mode is reapplied, which also resets the brightness to system;
        // custom mode is left alone.
        if (BrightnessUtil.isSystemLightEnabled()) {
            applyGreenTheme();
        }
    }
}
