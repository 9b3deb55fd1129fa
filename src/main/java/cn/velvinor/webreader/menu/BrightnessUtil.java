/*
 * Keeps the reader's screen brightness on a 0–100 scale and writes it into the window's
 * screenBrightness, which runs from 0.0 to 1.0. It stores the custom level and two mode flags
 * through ReadingJoyApp.sysService. Custom mode uses the stored level, while system mode reads the
 * device's 0–255 setting and rescales it to percent. setBrightness, setSystemBrightness and
 * setCustomBrightness each write the two flags as an opposite pair. applyBrightness only changes
 * the window and stores nothing.
 */
package cn.velvinor.webreader.menu;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

import cn.velvinor.app.ReadingJoyApp;

public class BrightnessUtil {

    /**
     * Lowest brightness percentage allowed; smaller values are raised to it, and the light seek
     * bar's range starts above it.
     */
    public static float MIN_BRIGHTNESS = 5;

    // 保存光照强度
    public static void saveLightValue(float brightnessValue) {
        ReadingJoyApp.sysService.putFloat("Reader_LightValue", brightnessValue);
    }

    /**
     * Clamps to [MIN_BRIGHTNESS, 100], applies the value to the window if an activity is given,
     * and stores it as the custom level with custom mode on and system mode off. For example, 150
     * becomes 100 (screenBrightness 1.0) and 2 becomes 5 (0.05). The value is stored even when
     * activity is null.
     */
    public static void setBrightness(float brightnessValue,Activity activity) {
        if (brightnessValue < MIN_BRIGHTNESS) {
            brightnessValue = MIN_BRIGHTNESS;
        } else if (brightnessValue > 100) {
            brightnessValue = 100;
        }
        // to change current window brightness value
        if (activity != null) {
            // to change current window brightness value
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.screenBrightness = brightnessValue / 100;
            activity.getWindow().setAttributes(lp);
        }
        BrightnessUtil.saveLightValue(brightnessValue);
        BrightnessUtil.saveCustomLightEnabled(true);
        BrightnessUtil.saveSystemLightEnabled(false);
    }

    // 是否启用自定义光照
    public static void saveCustomLightEnabled(boolean isOpen) {
        ReadingJoyApp.sysService.putBoolean("Reader_isLightValue", isOpen);
    }

    // 是否启用系统光照
    public static void saveSystemLightEnabled(boolean isOpen) {
        ReadingJoyApp.sysService.putBoolean("Reader_isSystemLightValue", isOpen);
    }

    // 为当前窗口设置光照强度
    public static void applyBrightness(float brightnessValue,Activity activity) {
        // Same clamp as setBrightness, but nothing is persisted, so the stored custom level and
        // both mode flags stay as they were.
        if (brightnessValue < MIN_BRIGHTNESS) {
            brightnessValue = MIN_BRIGHTNESS;
        } else if (brightnessValue > 100) {
            brightnessValue = 100;
        }
        // to change current window brightness value
        if (activity != null) {
            // to change current window brightness value
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.screenBrightness = brightnessValue / 100;
            activity.getWindow().setAttributes(lp);
        }
    }

    // 获取当前窗口的光照强度
    public static int getWindowBrightness(Activity activity) {
        // Returns 50 for a null activity. It also returns 50 when the window has no brightness
        // override: screenBrightness is then negative (the platform default is -1), which gives
        // -100 here.
        int currBrightness = 50;
        if (activity != null) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            currBrightness = (int) (lp.screenBrightness * 100);
            if (currBrightness < 0) {
                currBrightness = 50;
            }
        }
        return currBrightness;
    }

    // 获取当前系统的亮度
    public static int getSystemBrightness(Activity activity) {
        // 255 stays in place if the lookup throws, including when activity is null, so the result
        // is then 100.
        int systemBrightness = 255;
        try {
            systemBrightness = Settings.System.getInt(
                    activity.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
        }
        // Rescales the 0–255 system value to percent with integer division; for example, 128 gives
        // 12800 / 255 = 50.
        return systemBrightness * 100 / 255;
    }

    // 设置光照为系统光照
    public static void setSystemBrightness(Activity activity){
        int currBrightness = getSystemBrightness(activity);
        // A result under MIN_BRIGHTNESS is raised to it before being applied. The stored custom
        // level is not touched, so switching back to custom mode restores it.
        currBrightness = currBrightness < BrightnessUtil.MIN_BRIGHTNESS ? (int) BrightnessUtil.MIN_BRIGHTNESS : currBrightness;
        BrightnessUtil.applyBrightness(currBrightness, activity);
        BrightnessUtil.saveCustomLightEnabled(false);
        BrightnessUtil.saveSystemLightEnabled(true);
    }

    // 设置光照为自定义光照
    public static void setCustomBrightness(Activity activity){
        if (activity != null) {
            // to change current window brightness value
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // The stored value is used without clamping. With nothing stored, the default of
            // MIN_BRIGHTNESS * 2 = 10 gives a window brightness of 0.1.
            lp.screenBrightness = BrightnessUtil.getLightValue() / 100;
            activity.getWindow().setAttributes(lp);
        }
        BrightnessUtil.saveCustomLightEnabled(true);
        BrightnessUtil.saveSystemLightEnabled(false);
    }
    
    // 是否启用了自定义光照
    public static boolean isCustomLightEnabled() {
        return ReadingJoyApp.sysService.getBoolean("Reader_isLightValue",
                false);
    }

    // 获取 自定义光照 的光照强度
    public static float getLightValue() {
        return ReadingJoyApp.sysService.getFloat("Reader_LightValue",
                (float) BrightnessUtil.MIN_BRIGHTNESS * 2);
    }


    // 是否启用了系统光照
    public static boolean isSystemLightEnabled() {
        // Defaults to true, so with no stored choice the reader starts in system mode.
        return ReadingJoyApp.sysService.getBoolean(
                "Reader_isSystemLightValue", true);
    }    
}
