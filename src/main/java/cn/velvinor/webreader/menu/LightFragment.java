/*
 * Builds the brightness panel: a seek bar for the custom level and a button that switches to the
 * system brightness. applySystemLightStyle and applyCustomLightStyle each restyle the button and
 * the bar's progress fill. Each also calls BrightnessUtil to change the window and the stored
 * mode, so the listeners in this package only need to call them. The stored system-mode flag picks
 * the starting style in onCreateView and again in onResume.
 */
package cn.velvinor.webreader.menu;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import cn.velvinor.app.BaseFragment;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

public class LightFragment extends BaseFragment {
    private SeekBar progressBar;

    private Button systemLightButton;

    final void applySystemLightStyle() {
        systemLightButton.setTextColor(getResources().getColor(
                R.color.system_light_button_text_green));
        systemLightButton.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.reader_system_light_button_green));
        BrightnessUtil.setSystemBrightness(this.getHostActivity());
        // The bar's progress drawable must be a LayerDrawable whose layer with id progress is a
        // ScaleDrawable wrapping a GradientDrawable, or these casts fail. The fill is set gray in
        // system mode and green in custom mode.
        LayerDrawable layerDrawable = (LayerDrawable)progressBar.getProgressDrawable();
        ScaleDrawable scaleDrawable = (ScaleDrawable)layerDrawable.findDrawableByLayerId(R.id.progress);
        GradientDrawable gradientDrawable = (GradientDrawable)scaleDrawable.getDrawable();
        gradientDrawable.setColor(getResources().getColor(R.color.system_light_button_text_gray));
    }

    /**
     * Uses progressBar and systemLightButton, so it can run only after onCreateView has assigned
     * them.
     */
    final void applyCustomLightStyle() {
        systemLightButton.setTextColor(getResources().getColor(R.color.white));
        systemLightButton.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.reader_system_light_button));
        BrightnessUtil.setCustomBrightness(this.getHostActivity());
        LayerDrawable layerDrawable = (LayerDrawable)progressBar.getProgressDrawable();
        ScaleDrawable scaleDrawable = (ScaleDrawable)layerDrawable.findDrawableByLayerId(R.id.progress);
        GradientDrawable gradientDrawable = (GradientDrawable)scaleDrawable.getDrawable();
        gradientDrawable.setColor(getResources().getColor(R.color.system_light_button_text_green));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webreader_menu_light, container, false);
        view.findViewById(R.id.LinearLayout_readermenu_0).setOnClickListener(new LightFragmentClickListener(this));
        
        progressBar = (SeekBar)view.findViewById(R.id.progress);       
       
        systemLightButton = (Button) view.findViewById(R.id.system_light);
        // The bar covers only the span above the minimum: max is 100 - 5 = 95, and a stored value
        // of 10 shows as progress 5. LightSeekBarListener adds the minimum back.
        progressBar.setMax((int) (100 - BrightnessUtil.MIN_BRIGHTNESS));
        progressBar.setProgress((int) (BrightnessUtil.getLightValue() - BrightnessUtil.MIN_BRIGHTNESS));
        if (BrightnessUtil.isSystemLightEnabled()) {
            applySystemLightStyle();
        } else {
            applyCustomLightStyle();
        }
        // Attached only after the initial progress is set, so that setProgress does not save a
        // value or force custom mode.
        progressBar.setOnSeekBarChangeListener(new LightSeekBarListener(this));
        systemLightButton.setOnClickListener(new SystemLightClickListener(this));
        view.setOnTouchListener(new LightTouchListener(this));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only system mode is refreshed on resume, which picks up system brightness changes made
        // while the fragment was paused; custom mode keeps its window value.
        if (BrightnessUtil.isSystemLightEnabled()) {
            applySystemLightStyle();
        }
    }
}
