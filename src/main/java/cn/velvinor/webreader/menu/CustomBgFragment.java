/*
 * Builds the custom-background page of the web reader menu and keeps its settings in
 * ReadingJoyApp.sysService. onCreateView takes a snapshot of backId, isPicBg, isSet and fontColor
 * and backs up the custom image, so SaveSettingsClickListener can restore them later. The soften
 * seek bar and its reset button write "softenPercent" and produce a new softened PNG copy through
 * saveSoftenedBackground. A view is built only when the host is a WebReaderActivity; otherwise
 * onCreateView returns null.
 */
package cn.velvinor.webreader.menu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.user.ImageUtil;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressLint("WorldReadableFiles")
public class CustomBgFragment extends BaseFragment {
    /**
     * Soften value read when the view is created; ResetSoftenClickListener restores the bar to it.
     * Being static, it is shared by every instance.
     */
    static int defaultSoftenPercent = 0;
    /**
     * Set in onCreateView and cleared in onDestroy, so it is null while no page exists.
     */
    public static CustomBgFragment instance;
    /**
     * These fields are a snapshot of the stored settings taken in onCreateView;
     * SaveSettingsClickListener writes them back unchanged.
     */
    int backId;
    private ImageButton bgButton;

    int fontColor;
    private LinearLayout customLayout;

    boolean isPicBg;
    boolean isSet;
    private Button leftButton;
    /**
     * Holds ReaderThemeHelper.bgColor as it was at creation; SaveSettingsClickListener puts it
     * back into bgColor.
     */
    int originalFontColor;
    private Button rightButton;
    WebReaderActivity webReaderActivity;

    /**
     * Writes bmp into f as a PNG. A failure to create the file is ignored, and a failure to open
     * it is logged and skips writing entirely.
     */
    private static void saveBitmap(File f, Bitmap bmp) {
        try {
            f.createNewFile();
        } catch (IOException e) {
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (fos != null) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            try {
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    final void setSoftenPercent(int value) {
        ReadingJoyApp.sysService.putInt("softenPercent", value);
    }

    /**
     * Copies oldFilePath byte for byte to newFilePath and returns true after a complete copy. It
     * returns false when the source is missing, the target is null or empty, or the parent
     * directory cannot be made. mkdir creates only the last directory level, so a target whose
     * grandparent is also missing fails.
     */
    final boolean copyFile(String oldFilePath, String newFilePath) {
        boolean result = false;
        File file = new File(oldFilePath);
        if (file.exists() && newFilePath != null && !newFilePath.equals("")) {
            File newFile = new File(newFilePath);
            if (!newFile.getParentFile().exists()) {
                result = newFile.getParentFile().mkdir();
                if (!result) {
                    return false;
                }
            }
            try {
                FileInputStream inStream = new FileInputStream(file);
                FileOutputStream outStream = new FileOutputStream(newFile);
                // Copies in 1 KB chunks until read reports end of stream.
                byte[] buffer = new byte[1024];
                while (true) {
                    int bytesread = inStream.read(buffer);
                    if (bytesread <= 0) {
                        break;
                    }
                    outStream.write(buffer, 0, bytesread);
                }
                inStream.close();
                outStream.close();
                return true;
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            }
        }
        return result;
    }

    /**
     * Defaults to 100 when nothing is stored, so on first use the seek bar (max 255) opens at 100.
     */
    private int getSoftenPercent() {
        return ReadingJoyApp.sysService.getInt("softenPercent", 100);
    }

    /**
     * Opens the gallery picker. The chosen image returns to the host activity's onActivityResult
     * with request code 22, not to this fragment. If no app can handle the intent, the exception
     * is swallowed.
     */
    final void pickImage() {
        try {
            Intent getAlbum = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            getHostActivity().startActivityForResult(getAlbum, 22);
        } catch (Exception e) {
        }
    }

    /**
     * Only for picture backgrounds: renders the custom image through
     * ReaderThemeHelper.createBackgroundBitmap, deletes older "*soft.png" files in the same folder
     * and saves a new one. It returns the new file's absolute path. It returns null when the
     * background is not a picture, the bitmap is null or the source file is missing.
     */
    final String saveSoftenedBackground() {
        if (ReadingJoyApp.sysService.getBoolean("isPicBg", false)) {
            Bitmap bitmap = ReaderThemeHelper.createBackgroundBitmap(getHostActivity(), AppConfig.customBgPath, true);
            if (bitmap != null) {
                File backgroundFile = new File(AppConfig.customBgPath);
                if (backgroundFile.exists()) {
                    File[] children = backgroundFile.getParentFile().listFiles();
                    File softBgFile;
                    // drop softened copies saved earlier
                    for (File delFile : children) {
                        if (delFile.getName().endsWith("soft.png")) {
                            delFile.delete();
                        }
                    }
                    // The name drops the last four characters of the path (the extension) and
                    // appends the current millis and "soft.png". For example, ".../bg.png" becomes
                    // ".../bg<millis>soft.png", so each save gets a new file name.
                    softBgFile = new File(new StringBuilder(AppConfig.customBgPath.substring(0, AppConfig.customBgPath.length() - 4)).append(System.currentTimeMillis())
                            .append("soft.png").toString());
                    saveBitmap(softBgFile, bitmap);
                    return softBgFile.getAbsolutePath();
                }
            }
        }
        return null;
    }

    /**
     * Refreshes the preview buttons from stored settings. A picture background shows a thumbnail
     * of the custom image and, when the flag is true, also saves a new softened copy; other
     * backgrounds show a built-in drawable. The left button takes the stored fontColor and the
     * right one ReaderThemeHelper.bgColor.
     */
    public void applyBackground(boolean restoreFontSize) {
        if (ReadingJoyApp.sysService.getBoolean("isPicBg", false)) {
            if (restoreFontSize) {
                // The size argument is dp(28) squared; at density 2 that is 56 * 56 = 3136.
                bgButton.setBackgroundDrawable(new BitmapDrawable(ImageUtil.loadBitmap(AppConfig.customBgPath, -1,
                        dp(28) * dp(28))));
                saveSoftenedBackground();
            }
        } else {
            bgButton.setBackgroundResource(R.drawable.soft_custom_bg);
        }
        int fontColor = ReadingJoyApp.sysService.getInt("fontColor", 0);
        leftButton.setBackgroundColor(fontColor);
        rightButton.setBackgroundColor(ReaderThemeHelper.bgColor);
        rightButton.setText("");
    }

    /**
     * Converts dp to pixels, rounding to nearest: at density 1.5, dp(28) = (int)(42 + 0.5) = 42.
     * It needs webReaderActivity, which is set only in onCreateView.
     */
    public int dp(float dp) {
        return (int) ((webReaderActivity.getResources().getDisplayMetrics().density * dp) + 0.5f);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        instance = this;
        if (getHostActivity() instanceof WebReaderActivity) {
            webReaderActivity = (WebReaderActivity) getHostActivity();
            // Read before the seek bar is wired, so Reset returns to the value the page opened
            // with.
            defaultSoftenPercent = getSoftenPercent();
            view = getHostActivity().getLayoutInflater().inflate(R.layout.webreader_menu_custombg, null);
            this.bgButton = (ImageButton) view.findViewById(R.id.imagebutton_01);
            this.bgButton.setOnClickListener(new PickImageClickListener(this));
            ((Button) view.findViewById(R.id.settings_reset)).setOnClickListener(new SaveSettingsClickListener(this));
            this.originalFontColor = ReaderThemeHelper.bgColor;
            this.isPicBg = ReadingJoyApp.sysService.getBoolean("isPicBg", false);
            this.isSet = ReadingJoyApp.sysService.getBoolean("isSet", false);
            this.backId = ReadingJoyApp.sysService.getInt("backId", 1);
            this.fontColor = ReadingJoyApp.sysService.getInt("fontColor", 0);
            // When the current background is the custom image (backId 9 with isPicBg), back it up
            // so Save can restore it. Otherwise delete any old backup, so Save cannot copy a stale
            // image back.
            if (this.backId == 9 && this.isPicBg) {
                copyFile(AppConfig.customBgPath, AppConfig.customBgBackupPath);
            } else {
                File cachedBgFile = new File(AppConfig.customBgBackupPath);
                if (cachedBgFile.exists()) {
                    cachedBgFile.delete();
                }
            }
            Button resetButton = (Button) view.findViewById(R.id.button_rouhua);
            SeekBar progressBar = (SeekBar) view.findViewById(R.id.progress);
            // With max 255, the stored soften value is a level from 0 to 255, not a percentage.
            progressBar.setMax(255);
            progressBar.setProgress(0);
            // Reset starts disabled; SoftenSeekBarListener enables it after a drag, and
            // ResetSoftenClickListener disables it again.
            resetButton.setEnabled(false);
            progressBar.setProgress(getSoftenPercent());
            progressBar.setOnSeekBarChangeListener(new SoftenSeekBarListener(this, progressBar, resetButton));
            resetButton.setOnClickListener(new ResetSoftenClickListener(this, progressBar, resetButton));
            this.leftButton = (Button) view.findViewById(R.id.buttonleft1);
            this.rightButton = (Button) view.findViewById(R.id.buttonright1);
            this.customLayout = (LinearLayout) view.findViewById(R.id.custom_layout);
            this.customLayout.measure(0, 0);
            // Passing true also saves a fresh softened file right away for picture backgrounds.
            applyBackground(true);
            view.setOnTouchListener(new CustomBgDismissTouchListener(this));
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Clearing the static reference keeps the destroyed fragment from staying reachable
        // through instance.
        instance = null;
        super.onDestroy();
    }
}
