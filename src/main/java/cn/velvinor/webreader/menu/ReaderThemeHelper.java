/*
 * Holds the reader's current text and background colours in static fields. It derives them from a
 * background choice: one of nine built-in backgrounds, each with its own font colour, or a saved
 * custom colour or picture. applyCurrentTheme picks the day or night source, and refreshTheme then
 * stores the result through setFontColor. createBackgroundBitmap loads a picture and softens it,
 * limited to the pixel count of the built-in background image.
 */
package cn.velvinor.webreader.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.user.ImageUtil;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

@SuppressLint("WorldReadableFiles")
public class ReaderThemeHelper {
    /**
     * These fields are shared state. applyBackground, loadSavedSettings and applyCurrentTheme
     * write them. refreshTheme reads fontColor right after applyCurrentTheme sets it, so that
     * order must be kept.
     */
    public static int bgColor = -1;
    public static int[] backgroundResIds = new int[]{R.drawable.reader_bg0, R.drawable.reader_bg1, R.drawable.reader_bg2, R.drawable.reader_bg3, R.drawable.reader_bg4, R.drawable.reader_bg5, R.drawable.reader_bg6, R.drawable.reader_bg7, R.drawable.reader_bg8};
    public static int fontColor = -1;
    // font color that goes with each built-in background
    private static int[] fontColors = new int[]{-11841460, -11841460, -11386600, -12040377, -11841460, -11841460, -11386600, -12040377, -11841460};

    public static boolean applyBackground(Context context, int bgId, boolean loadSaved) {
        boolean result = true;
        // Ids 0 to 8 pick from the tables and succeed, and 9 with loadSaved defers to
        // loadSavedSettings. Every other id, including 9 without loadSaved, returns false and
        // leaves fontColor unchanged.
        if (bgId < 0 || bgId > 8) {
            if (bgId == 9 && loadSaved) {
                result = loadSavedSettings(context);
            } else if (bgId <= 3 || bgId >= 9) {
                result = false;
            } else {
                int backgroundRes = backgroundResIds[0];
                fontColor = fontColors[0];
                ReadingJoyApp.sysService.putInt("backId", 1);
            }
        } else {
            int backgroundRes = backgroundResIds[bgId];
            fontColor = fontColors[bgId];
        }
        return result;
    }

    public static Bitmap createBackgroundBitmap(Context context, String imagePath, boolean blur) {
        Bitmap resultBitmap = null;
        if (imagePath != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds reads only the resource's width and height without allocating
            // pixels. Their product is the pixel budget passed to loadBitmap; a 720 × 1280
            // resource gives 921600.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(context.getResources(), R.drawable.txt_reader_bg, options);
            int viewWidth = options.outWidth;
            // Softening strength comes from "softenPercent", which is 100 when unset. A null path
            // returns null without decoding.
            resultBitmap = ImageUtil.soften(ImageUtil.loadBitmap(imagePath, -1, options.outHeight * viewWidth),
                    ReadingJoyApp.sysService.getInt("softenPercent", 100));
        }
        return resultBitmap;
    }

    public static boolean loadSavedSettings(Context context) {
        boolean result = false;
        String keyIsSet = new String("isSet");
        String keyFontColor = new String("fontColor");
        String keyBgColor = new String("bgColor");
        String keyIsPicBg = new String("isPicBg");
        // Nothing is read unless "isSet" is true. A picture background reads only the font colour,
        // and a colour background reads both colours. Either way the method returns true, and
        // missing colours read as 0.
        if (ReadingJoyApp.sysService.getBoolean(keyIsSet, false)) {
            if (ReadingJoyApp.sysService.getBoolean(keyIsPicBg, false)) {
                fontColor = ReadingJoyApp.sysService.getInt(keyFontColor, 0);
                String picBgPath = AppConfig.picBgPath;
            } else {
                bgColor = ReadingJoyApp.sysService.getInt(keyBgColor, 0);
                fontColor = ReadingJoyApp.sysService.getInt(keyFontColor, 0);
            }
            result = true;
        }
        return result;
    }

    public static void applyCurrentTheme(Context context) {
        if (context instanceof WebReaderActivity) {
            if (WebReaderActivity.getDayNightMode() == 0) {
                // Day mode applies the stored "backId" (1 when unset), so id 9 can load custom
                // settings, then passes fontColor to setChapterFontSize. Night mode sets fontColor
                // to COLOR_CHARCOAL. A context that is not a WebReaderActivity changes nothing.
                applyBackground(context, ReadingJoyApp.sysService.getInt("backId", 1), true);
                ((WebReaderActivity) context).setChapterFontSize(fontColor);
                return;
            }
            fontColor = ReaderMenuFragment.COLOR_CHARCOAL;
            ((WebReaderActivity) context).applyMenuBackground();
        }
    }

    public static void refreshTheme(Context context, boolean updateBatteryColor) {
        applyCurrentTheme(context);
        setFontColor(context, fontColor);
    }

    public static void setFontColor(Context context, int color) {
        // The battery colour is saved only when the reader view exists, while "TextFontColor" is
        // stored in every case.
        if ((context instanceof WebReaderActivity) && ((WebReaderActivity) context).readerView != null) {
            ((WebReaderActivity) context).saveBatteryColor(color);
        }
        ReadingJoyApp.sysService.putInt("TextFontColor", color);
    }
}
