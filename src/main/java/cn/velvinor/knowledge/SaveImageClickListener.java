/*
 * On a click of the save button, copies the viewed image from the parent's url into the image
 * directory, under imageDir joined to the parent's imageUrl. A new copy is announced to the media
 * scanner. An existing target is not overwritten, and the parent's saved flag records the copy
 * result.
 */
package cn.velvinor.knowledge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import cn.velvinor.app.AppConfig;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.softwaresetting.FileUtils;

class SaveImageClickListener implements View.OnClickListener {

    final KnowledgeImageMenu menu;

    private final Context context;

    SaveImageClickListener(KnowledgeImageMenu owner, Context ctx) {
        this.menu = owner;
        this.context = ctx;
    }

    @Override
    public void onClick(View v) {
        String targetFileName = AppConfig.imageDir + menu.parent.imageUrl;
        File targetFile = new File(targetFileName);
        // Rejects any target whose canonical path leaves the image directory, such as an imageUrl
        // containing "../" segments.
        if (!isInsideImageDir(targetFile)) {
            ToastUtil.createFromText("保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!targetFile.exists()) {
            menu.parent.saved = FileUtils.copyFile(menu.parent.url, targetFileName);
            if (menu.parent.saved) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(targetFileName)));
                context.sendBroadcast(intent);
                ToastUtil.createFromText("成功保存到相册", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.createFromText("保存失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastUtil.createFromText("图片已存在", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes the parent of imageDir + "_", so the base is the directory part of imageDir whether or
     * not it ends in a separator. Canonical paths are compared with a trailing separator, so a
     * sibling such as "img2" does not match "img". An IOException counts as outside the directory.
     */
    private static boolean isInsideImageDir(File target) {
        try {
            File base = new File(AppConfig.imageDir + "_").getAbsoluteFile().getParentFile();
            String basePath = base.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }
}
